/* Smoothing state of one screen axis of the engine (axis 0 = x, 1 = y). */
package unnamed;

public final class ValueSmoother {
    public final int axis;

    public ValueSmoother(int axis) {
        this.axis = axis;
    }
}
