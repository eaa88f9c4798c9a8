package unnamed;

import java.util.ArrayList;

/**
 * One entry of manifest.models: the archive entry of its GLB, the anchor, offset, rotation and
 * scale, the trigger event and action, the animation to play, and the model extras (spring
 * chains, clips, idle and triggered clip with its crossfade, material, credits, fade on face
 * loss, and how it binds to the face with its offset).
 */
public final class ModelSpec {
    public final String file;
    public final String anchor;
    public final double[] offset;
    public final double[] rotation;
    public final double scale;
    public final String event;
    public final String action;
    public final String animationClip;
    public final boolean animationLoop;
    public final ArrayList springs;
    public final ArrayList clips;
    public final String idleClip;
    public final String playClip;
    public final double crossfadeMs;
    public final MaterialSpec material;
    public final Credits credits;
    public final boolean lossFade;
    public final String bind;
    public final double bindOffsetCm;

    public ModelSpec(String file, String anchor, double[] offset, double[] rotation, double scale, String event,
            String action, String animationClip, boolean animationLoop, ArrayList springs, ArrayList clips,
            String idleClip, String playClip, double crossfadeMs, MaterialSpec material, Credits credits,
            boolean lossFade, String bind, double bindOffsetCm) {
        this.file = file;
        this.anchor = anchor;
        this.offset = offset;
        this.rotation = rotation;
        this.scale = scale;
        this.event = event;
        this.action = action;
        this.animationClip = animationClip;
        this.animationLoop = animationLoop;
        this.springs = springs;
        this.clips = clips;
        this.idleClip = idleClip;
        this.playClip = playClip;
        this.crossfadeMs = crossfadeMs;
        this.material = material;
        this.credits = credits;
        this.lossFade = lossFade;
        this.bind = bind;
        this.bindOffsetCm = bindOffsetCm;
    }

    /**
     * A model without extras (a version before the model extras, or the base that parseModel
     * completes): no springs or clips, no material or credits, fading on face loss, bound rigid
     * with no offset.
     */
    public ModelSpec(String file, String anchor, double[] offset, double[] rotation, double scale, String event,
            String action, String animationClip, boolean animationLoop) {
        this(file, anchor, offset, rotation, scale, event, action, animationClip, animationLoop, new ArrayList(),
                new ArrayList(), null, null, 0.0, null, null, true, "rigid", 0.0);
    }

    /** The archive entry name of the model's GLB. */
    public final String file() {
        return file;
    }
}
