/*
 * A consumer's copy of the tracker's projection inputs; upToDate is cleared by
 * FaceTracker.syncProjection whenever one of them changed.
 */
package unnamed;

public final class ProjectionState {
    public boolean mirrored;
    public int orientation;
    public float cropOffset;
    public float sourceWidth;
    public boolean upToDate;
}
