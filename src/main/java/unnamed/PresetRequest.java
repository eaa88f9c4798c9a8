package unnamed;

/**
 * The face expression state the engine's effects read: the six blend-shape scores (in the order
 * of BlendShapes.blendShapeNames) and the current effect strength.
 */
public final class PresetRequest {
    public final Scores scores = new Scores();
    public final Current current = new Current();

    public static final class Scores {
        public float score0;
        public float score1;
        public float score2;
        public float score3;
        public float score4;
        public float score5;
    }

    public static final class Current {
        public float strength;
    }
}
