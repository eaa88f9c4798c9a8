package unnamed;

/** Marker interface that the callback and task interfaces extend. */
public interface CameraListener {
}
