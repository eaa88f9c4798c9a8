package unnamed;

/**
 * One animation channel of a model: the drawn node it moves, the path kind (0 translation, 1
 * rotation, 2 scale, 3 morph weights), whether it steps instead of interpolating, the key times
 * and the key values (stride values per key).
 */
public final class AnimationChannel {
    public final int jointIndex;
    public final int kind;
    public final boolean step;
    public final float[] times;
    public final float[] values;
    public final int stride;

    public AnimationChannel(int jointIndex, int kind, boolean step, float[] times, float[] values, int stride) {
        this.jointIndex = jointIndex;
        this.kind = kind;
        this.step = step;
        this.times = times;
        this.values = values;
        this.stride = stride;
    }
}
