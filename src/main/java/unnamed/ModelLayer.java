package unnamed;

import java.util.ArrayList;

/**
 * One 3D model of a loaded look, placed for drawing (LutLoader.parseLut): the parsed model, its
 * scale, position (the model offset plus the schema offset of its anchor), rotation in degrees,
 * its index among the look's models, the trigger event and action, the animation clip and whether
 * it loops, the manifest entry, the canonical face mesh for a faceMesh-bound model (else null),
 * and alpha, how far it follows the jaw (set from the schema after create).
 */
public final class ModelLayer {
    public final ParsedModel model;
    public final float scale;
    public final float[] position;
    public final float[] rotationDeg;
    public final int index;
    public final String event;
    public final String action;
    public final String clip;
    public final boolean loop;
    public final ModelSpec spec;
    public final FaceMesh faceMesh;
    public float alpha;

    public ModelLayer(ParsedModel model, float scale, float[] position, float[] rotationDeg, int index, String event,
            String action, String clip, boolean loop, ModelSpec spec, FaceMesh faceMesh) {
        this.model = model;
        this.scale = scale;
        this.position = position;
        this.rotationDeg = rotationDeg;
        this.index = index;
        this.event = event;
        this.action = action;
        this.clip = clip;
        this.loop = loop;
        this.spec = spec;
        this.faceMesh = faceMesh;
    }

    /** The layers one model of the look is drawn with: a single placed model. */
    public static ArrayList create(ParsedModel model, float scale, float[] position, float[] rotationDeg, int index,
            String event, String action, String clip, boolean loop, ModelSpec spec, FaceMesh faceMesh) {
        ArrayList layers = new ArrayList<>(1);
        layers.add(new ModelLayer(model, scale, position, rotationDeg, index, event, action, clip, loop, spec, faceMesh));
        return layers;
    }
}
