/*
 * Holds fixed-size float buffers tied to one MeshSmoother, with latestPose guarded by lock so
 * readers get a consistent 7-float snapshot.
 */
package unnamed;

public final class MotionState {

    public final MeshSmoother owner;

    public final float[] rotationMatrix;

    public final float[] history;

    public final float[] samples;

    public final float[] pose;

    public final Object lock;

    public final float[] latestPose;

    public long lastTimestamp;
    public long previousTimestamp;

    public MotionState(MeshSmoother kalmanRun) {
        kalmanRun.getClass();
        this.owner = kalmanRun;
        this.rotationMatrix = new float[8];
        this.history = new float[60];
        this.samples = new float[40];
        this.pose = new float[7];
        this.lock = new Object();
        this.latestPose = new float[7];
    }

    /**
     * Copies all 7 pose values under the lock; fArr must hold at least 7 floats, and writers of
     * latestPose must hold the same lock for the copy to be whole.
     */
    public final void copyLatestPose(float[] fArr) {
        fArr.getClass();
        synchronized (this.lock) {
            System.arraycopy(this.latestPose, 0, fArr, 0, 7);
        }
    }
}
