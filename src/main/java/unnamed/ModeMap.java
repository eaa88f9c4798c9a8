/*
 * Maps a track mode ordinal to the detection path in FaceTracker.processFrame: mode 1 (tasks)
 * runs the live-stream landmarker (1), mode 2 the direct engine (3), mode 3 the video-mode
 * landmarker (2).
 */
package unnamed;

public final class ModeMap {
    public static final int[] values = {1, 3, 2};

    private ModeMap() {
    }
}
