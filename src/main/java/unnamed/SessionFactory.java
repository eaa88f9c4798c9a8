/*
 * Builds the direct engine for one frame size, model variant and delegate, and records on the
 * tracker what the engine was built for, so a later frame can tell whether it still fits.
 */
package unnamed;

public final class SessionFactory {
    public final FaceTracker tracker;
    public final int width;
    public final int height;
    public final int variant;
    public final int delegate;

    public SessionFactory(FaceTracker tracker, int width, int height, int variant, int delegate) {
        this.tracker = tracker;
        this.width = width;
        this.height = height;
        this.variant = variant;
        this.delegate = delegate;
    }

    public final FaceLandmarker2 create() {
        FaceTracker t = this.tracker;
        if (t.forcedFailures > 0) {
            t.forcedFailures--;
            throw new IllegalStateException("R82 debug: forced DIRECT start-up failure");
        }
        FaceLandmarker2 created = new FaceLandmarker2(t.context, width, height, variant, delegate);
        t.directCounters.engineReset.set(true);
        t.directCreateCount++;
        t.directWidth = width;
        t.directHeight = height;
        t.directCachedMode = variant;
        t.directCachedImageMode = delegate;
        return created;
    }
}
