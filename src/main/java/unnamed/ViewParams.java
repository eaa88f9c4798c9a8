package unnamed;

/**
 * The mood detector of FaceGestureTracker. advance takes four mood scores (happy, sad, surprised,
 * angry; 1 or more means the mood shows, up to 2) or null while no face is tracked. The strongest
 * score of at least 1 is the candidate, neutral (4) when none reaches 1, none (-1) without
 * scores. Leaving a shown mood for another needs a score above the shown one's by the relative
 * margin. A candidate becomes mood once it has stayed pending for holdTime ms; moodTime counts
 * the ms since mood last changed.
 */
public final class ViewParams {
    public double holdTime;
    public double margin;
    public int mood;
    public double moodTime;
    public int pendingMood;
    public double pendingTime;

    public final void advance(double deltaMs, double[] scores) {
        int candidate = -1;
        if (scores != null) {
            candidate = 4;
            for (int i = 0; i < 4; i++) {
                if (scores[i] >= 1.0 && (candidate == 4 || scores[i] > scores[candidate])) {
                    candidate = i;
                }
            }
            // A shown mood that still scores keeps its place unless the candidate beats it by the margin.
            if (mood >= 0 && mood < 4 && candidate != mood && scores[mood] >= 1.0
                    && (candidate == 4 || scores[candidate] <= scores[mood] * (1.0 + margin))) {
                candidate = mood;
            }
        }
        moodTime += deltaMs;
        if (candidate == mood) {
            pendingMood = -1;
            pendingTime = 0.0;
            return;
        }
        if (candidate != pendingMood) {
            pendingMood = candidate;
            pendingTime = 0.0;
        }
        pendingTime += deltaMs;
        if (pendingTime >= holdTime) {
            mood = candidate;
            moodTime = 0.0;
            pendingMood = -1;
            pendingTime = 0.0;
        }
    }
}
