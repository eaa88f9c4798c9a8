package unnamed;

/**
 * Told by the render engine's frame listener that a new camera frame has arrived.
 */
public interface FrameCallable {
    void signal();
}
