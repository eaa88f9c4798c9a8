/*
 * One reusable bitmap slot of the video-mode path with the frame geometry it was captured with;
 * state 0 is free, 1 queued and 2 in detection.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class FrameSlot {
    public volatile int state;
    public Bitmap bitmap;
    public Canvas canvas;
    public int rotation;
    public long timestamp;
    public float sourceWidth;
    public float cropOffset;
    public float frameWidth;
    public float frameHeight;
}
