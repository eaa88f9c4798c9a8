package unnamed;

/**
 * Where landmarks come from: the frame whose mapper turns a normalised landmark position into a
 * normalised view position.
 */
public final class LandmarkSource {
    public final Frame frame;

    public LandmarkSource(Frame frame) {
        this.frame = frame;
    }

    /** Maps (x, y) and writes the result into out[0] and out[1]. */
    public interface Mapper {
        void map(float x, float y, float[] out);
    }

    public static final class Frame {
        public final Mapper mapper;

        public Frame(Mapper mapper) {
            this.mapper = mapper;
        }
    }
}
