package unnamed;

/**
 * The accumulated values of the model timing filter (FaceMeshTracker.scalarFilterB); a new set of
 * models clears them and marks the gate not ready.
 */
public final class ProcessingGate {
    public final double[] values = new double[16];
    public double total;
    public boolean ready;
}
