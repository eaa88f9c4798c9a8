// Stand-in for CameraX's SizeUtil (renamed copy): the zero size and a size's pixel area.
package unnamed;

import android.util.Size;

public final class SizeUtil {
    public static final Size EMPTY = new Size(0, 0);
    public static final Size RESOLUTION_VGA = new Size(640, 480);

    public static int area(Size size) {
        return size.getWidth() * size.getHeight();
    }
}
