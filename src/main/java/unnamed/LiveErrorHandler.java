/*
 * Hands an error of the live-stream landmarker to the tracker's failure ladder as a failure of
 * the tasks stage.
 */
package unnamed;

public final class LiveErrorHandler {
    public final FaceTracker tracker;

    public LiveErrorHandler(FaceTracker tracker) {
        this.tracker = tracker;
    }

    public void onError(RuntimeException error) {
        tracker.handleFailure(error, 3);
    }
}
