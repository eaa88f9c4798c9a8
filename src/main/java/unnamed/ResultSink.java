/*
 * Feeds live-stream landmarker results into a FaceTracker: latency, fade state, landmarks and
 * frame statistics, as the video path does for each frame it detects.
 */
package unnamed;

import android.os.SystemClock;

public final class ResultSink {
    public final FaceTracker tracker;

    public ResultSink(FaceTracker tracker) {
        this.tracker = tracker;
    }

    public void onResult(float[] landmarks, int count, long timestamp) {
        FaceTracker tracker = this.tracker;
        long latency = tracker.elapsedSince(timestamp);
        if (latency >= 0L) {
            tracker.recordLatency(latency);
        }
        boolean detected = count > 0;
        boolean wasActive = tracker.active;
        tracker.updateSmoothing(SystemClock.elapsedRealtime(), detected);
        if (detected) {
            tracker.updateLandmarks(landmarks, count, timestamp, !wasActive, Float.NaN);
        }
        tracker.recordFrameStat(detected);
    }
}
