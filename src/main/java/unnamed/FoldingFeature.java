/*
 * Value object for a fold region: a window Rect plus type and state attributes. The constructor
 * checks the bounds and calls Checks2.fail when they break a rule. equals compares bounds with
 * Rect.equals and the two attributes by reference. hashCode combines all three fields.
 */
package unnamed;

public final class FoldingFeature {
    public final android.graphics.Rect bounds;
    public final FoldingAttribute type;
    public final FoldingAttribute state;

    public FoldingFeature(android.graphics.Rect bounds, FoldingAttribute type, FoldingAttribute state) {
        this.bounds = bounds;
        this.type = type;
        this.state = state;
        // Fails only when both width and height are zero. A rect 0 wide and 10 tall passes.
        if ((bounds.right - bounds.left == 0 && bounds.bottom - bounds.top == 0)) {
            Checks2.fail("Bounds must be non zero");
            throw null;
        }
        // Passes if either left or top is 0. A rect at left 5, top 0 is accepted.
        if (!(bounds.left == 0 || bounds.top == 0)) {
            Checks2.fail("Bounding rectangle must start at the top or left window edge for folding features");
            throw null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!FoldingFeature.class.equals(o != null ? o.getClass() : null)) return false;
        FoldingFeature other = (FoldingFeature) o;
        if (!bounds.equals(other.bounds)) return false;
        if (type != other.type) return false;
        return state == other.state;
    }

    @Override
    public int hashCode() {
        int idx = bounds.hashCode();
        // Combines the fields as bounds*961 + type*31 + state, with int overflow wrapping.
        idx = 31 * idx;
        idx += type.hashCode();
        idx = 31 * idx;
        idx += state.hashCode();
        return idx;
    }

    @Override
    public String toString() {
        String name = FoldingFeature.class.getSimpleName();
        return name + " { " + bounds + ", type=" + type + ", state=" + state + " }";
    }
}
