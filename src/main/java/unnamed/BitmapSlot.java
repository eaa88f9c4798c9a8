/*
 * Pairs a bitmap with its drawing canvas, plus a volatile version counter, scale and offset
 * factors, a timestamp and a count.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class BitmapSlot {
    public Bitmap bitmap;
    public Canvas canvas;

    public volatile int version;
    public float scaleX, scaleY, offsetX, offsetY;

    public long timestamp;
    public int count;
}
