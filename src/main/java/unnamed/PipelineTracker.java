package unnamed;

/**
 * The session's face tracking state as the plugin reports it: frames tracked, frames with a
 * face, the current state and the last error. onStateChanged hears each error message. The debug receiver tunes inferenceHz, gateShape and clampPrediction.
 */
public final class PipelineTracker {
    public static final String IDLE = "idle";
    public static final String TRACKING = "tracking";
    public static final String SEARCHING = "searching";
    public static final String FAILED = "failed";

    public volatile ValueMapper onStateChanged;
    public volatile float inferenceHz = 15.0f;
    public volatile boolean gateShape = true;
    public volatile boolean clampPrediction = true;
    public volatile String state = IDLE;
    public volatile String error;
    public long frames;
    public long faceHits;

    /** Counts one tracked frame; the state follows whether it held a face. */
    public final synchronized void onFrame(boolean faceFound) {
        frames++;
        if (faceFound) {
            faceHits++;
        }
        if (!FAILED.equals(state)) {
            state = faceFound ? TRACKING : SEARCHING;
        }
    }

    public final void fail(String message) {
        synchronized (this) {
            error = message;
            state = FAILED;
        }
        ValueMapper listener = onStateChanged;
        if (listener != null) {
            listener.convert(message);
        }
    }

    public final synchronized long frameCount() {
        return frames;
    }

    public final synchronized long faceHitCount() {
        return faceHits;
    }

    public final String stateName() {
        return state;
    }

    public final String lastError() {
        return error;
    }
}
