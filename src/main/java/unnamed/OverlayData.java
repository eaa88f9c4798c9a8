package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker of a loaded look (LutLoader.loadOverlays), or the watermark: the anchor and its
 * landmarks, the centre, width, rotation and opacity, the premultiplied mip chain of the image (of
 * its first cell for a sheet), the trigger (event, action, initial toggle state, fade time in
 * ms), the sprite sheet with the mip chain of every cell (both null without a sheet), and the
 * blend and clip.
 */
public final class OverlayData {
    public final String anchor;
    public final int[] landmarks;
    public final float centerX;
    public final float centerY;
    public final float width;
    public final float rotation;
    public final float opacity;
    public final List mips;
    public final String event;
    public final String action;
    public final String initial;
    public final float fadeMs;
    public final LayerSheet sheet;
    public final ArrayList frames;
    public final String blend;
    public final String clip;

    public OverlayData(String anchor, int[] landmarks, float centerX, float centerY, float width, float rotation,
            float opacity, List mips, String event, String action, String initial, float fadeMs, LayerSheet sheet,
            ArrayList frames, String blend, String clip) {
        this.anchor = anchor;
        this.landmarks = landmarks;
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.rotation = rotation;
        this.opacity = opacity;
        this.mips = mips;
        this.event = event;
        this.action = action;
        this.initial = initial;
        this.fadeMs = fadeMs;
        this.sheet = sheet;
        this.frames = frames;
        this.blend = blend;
        this.clip = clip;
    }
}
