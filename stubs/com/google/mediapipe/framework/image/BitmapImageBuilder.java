// Stand-in for MediaPipe's com.google.mediapipe.framework.image.BitmapImageBuilder (not served).
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

/**
 * Unlike the library builder, has no setTimestamp.
 */
public class BitmapImageBuilder {
    private final Bitmap bitmap;

    public BitmapImageBuilder(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("bitmap");
        }
        this.bitmap = bitmap;
    }

    public MPImage build() {
        return new MPImage(bitmap);
    }
}
