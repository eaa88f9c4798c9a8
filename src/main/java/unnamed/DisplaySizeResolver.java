/*
 * Resolves a target size from the device's displays. It takes the only display, or the one with
 * the largest real pixel area, and turns its size to landscape. It then replaces very small sizes
 * with a quirk-supplied size or VGA, caps the result at 1920x1080, and lets a larger
 * extra-cropping size win. getInstance builds one shared instance with double-checked locking, and
 * getTargetSize computes the size once, then serves it from the volatile cachedSize field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.Size;
import android.view.Display;

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;

import java.util.Locale;

public final class DisplaySizeResolver {
    public static final Size FHD_SIZE;
    public static final Size QVGA_SIZE;
    public static final Size VGA_SIZE;
    public static final Object LOCK;
    /**
     * This field is volatile so that the unlocked first read in getInstance sees a fully
     * constructed object.
     */
    public static volatile DisplaySizeResolver instance;
    public final SizeCache sizeCache;
    public final DisplayManager displayManager;
    public volatile Size cachedSize;
    public final ResultAdapter pendingWork;

    public DisplaySizeResolver(final Context context) {
        this.cachedSize = null;
        this.sizeCache = new SizeCache(0);
        this.pendingWork = new ResultAdapter(13);
        this.displayManager = (DisplayManager) context.getSystemService("display");
    }

    public static final DisplaySizeResolver getInstance(final Context context) {
        if (DisplaySizeResolver.instance == null) {
            final Object lock = DisplaySizeResolver.LOCK;
            synchronized (lock) {
                // The second null check under the lock stops two racing threads from both
                // constructing an instance. The context passed on any later call is ignored.
                if (DisplaySizeResolver.instance == null) {
                    DisplaySizeResolver.instance = new DisplaySizeResolver(context);
                }
            }
        }
        final DisplaySizeResolver instance = DisplaySizeResolver.instance;
        return instance;
    }

    // Picks the display with the largest pixel area, optionally skipping displays that are off
    public static Display findLargestDisplay(final Display[] array, final boolean skipOff) {
        Display display = null;
        // Starting below zero means even a display with zero area is accepted. Because the
        // comparison below is strict, a tie keeps the earlier display.
        int i = -1;
        for (int length = array.length, j = 0; j < length; ++j) {
            final Display display2 = array[j];
            if (!skipOff || display2.getState() != 1) {
                final Point point = new Point();
                display2.getRealSize(point);
                final int n = point.x * point.y;
                if (n > i) {
                    display = display2;
                    i = n;
                }
            }
        }
        return display;
    }

    public final Size computeTargetSize() {
        final Point point = new Point();
        // The display is chosen without skipping displays that are off, so an inactive display can
        // still set the size.
        this.selectDisplay(false).getRealSize(point);
        Size size = new Size(point.x, point.y);
        final Size empty = SizeUtil.EMPTY;
        // For example, a 300x200 display (60000 pixels) is below QVGA's 76800. The size then
        // becomes this model's quirk entry when pendingWork.pending is set, or 640x480 otherwise.
        if (size.getWidth() * size.getHeight() < SizeUtil.area(DisplaySizeResolver.QVGA_SIZE)) {
            Size extraCroppingQuirkSupportedSize = null;
            if ((SmallDisplaySizeQuirk) this.pendingWork.pending != null) {
                extraCroppingQuirkSupportedSize = (Size) SmallDisplaySizeQuirk.a.get(Build.MODEL.toUpperCase(Locale.US));
            }
            size = extraCroppingQuirkSupportedSize;
            if (size == null) {
                size = DisplaySizeResolver.VGA_SIZE;
            }
        }
        // Portrait sizes are swapped. For example, 1080x2400 becomes 2400x1080, whose area of
        // 2592000 exceeds FHD's 2073600, so it is capped to 1920x1080 below.
        if (size.getHeight() > size.getWidth()) {
            size = new Size(size.getHeight(), size.getWidth());
        }
        if (size.getWidth() * size.getHeight() > DisplaySizeResolver.FHD_SIZE.getWidth() * DisplaySizeResolver.FHD_SIZE.getHeight()) {
            size = DisplaySizeResolver.FHD_SIZE;
        }
        // Only when sizeCache holds a value can a quirk-provided cropping size replace the result,
        // and only if its area is strictly larger.
        if (this.sizeCache.value != null) {
            final Size extraCroppingSize = ExtraCroppingQuirk.b(1);
            if (extraCroppingSize != null && extraCroppingSize.getWidth() * extraCroppingSize.getHeight() > size.getWidth() * size.getHeight()) {
                return extraCroppingSize;
            }
        }
        return size;
    }

    public final Display selectDisplay(final boolean skipOff) {
        final Display[] displays = this.displayManager.getDisplays();
        // A single display is returned without checking its state, even when skipOff is set.
        if (displays.length == 1) {
            final Display display = displays[0];
            return display;
        }
        Display display2 = findLargestDisplay(displays, skipOff);
        // If every display is off, the search repeats without the filter, so a display is still
        // chosen.
        if (display2 == null && skipOff) {
            display2 = findLargestDisplay(displays, false);
        }
        if (display2 != null) {
            return display2;
        }
        ErrorLog.illegalArgument("No display can be found from the input display manager!");
        return null;
    }

    public final Size getTargetSize() {
        // The check and the assignment are not locked, so concurrent first calls may each compute
        // a size, and the last write wins.
        if (this.cachedSize != null) {
            return this.cachedSize;
        }
        this.cachedSize = this.computeTargetSize();
        return this.cachedSize;
    }

    static {
        FHD_SIZE = new Size(1920, 1080);
        QVGA_SIZE = new Size(320, 240);
        VGA_SIZE = new Size(640, 480);
        LOCK = new Object();
    }
}
