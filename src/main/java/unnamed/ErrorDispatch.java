/*
 * Error listener of a live-stream landmarker that forwards to the tracker's handler.
 */
package unnamed;

import com.google.mediapipe.tasks.core.ErrorListener;

public final class ErrorDispatch implements ErrorListener {
    public final LiveErrorHandler handler;

    public ErrorDispatch(LiveErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onError(RuntimeException error) {
        handler.onError(error);
    }
}
