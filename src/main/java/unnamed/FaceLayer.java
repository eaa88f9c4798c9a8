package unnamed;

import android.graphics.Bitmap;

/**
 * One texture layer of a loaded look (LutLoader.loadLayerBitmaps), drawn over the face UV map by
 * FaceMeshRenderer: the blend mode, the opacity, the decoded square bitmap and the layer's trigger
 * (event, action, initial toggle state, fade time in ms).
 */
public final class FaceLayer {
    public final String blendMode;
    public final float opacity;
    public final Bitmap bitmap;
    public final String event;
    public final String action;
    public final String initial;
    public final float fadeMs;

    public FaceLayer(String blendMode, float opacity, Bitmap bitmap, String event, String action, String initial,
            float fadeMs) {
        this.blendMode = blendMode;
        this.opacity = opacity;
        this.bitmap = bitmap;
        this.event = event;
        this.action = action;
        this.initial = initial;
        this.fadeMs = fadeMs;
    }
}
