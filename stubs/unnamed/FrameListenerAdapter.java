// Stands in for the CameraX listener that reports the wrapping reader instead of the inner one (renamed copy, kind 7).
package unnamed;

public final class FrameListenerAdapter implements OnImageAvailableListener {
    public final int kind;
    public final TaskSource wrapper;
    public final OnImageAvailableListener listener;

    public FrameListenerAdapter(int kind, TaskSource wrapper, OnImageAvailableListener listener) {
        this.kind = kind;
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onImageAvailable(TaskSource reader) {
        listener.onImageAvailable(wrapper);
    }
}
