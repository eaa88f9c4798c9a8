/*
 * Pairs a Pose and a CameraState2 in final fields set once at construction.
 */
package unnamed;

public final class TransformState {
    public final Pose transform;
    public final CameraState2 state;

    public TransformState(Pose transform, CameraState2 state) {
        this.transform = transform;
        this.state = state;
    }
}
