/*
 * Immutable value pairing an integer index with u and v floats, with field-wise equality, a
 * matching hash and a readable string.
 */
package unnamed;

public final class MeshPoint {
    public final int index;
    public final float u;
    public final float v;

    public MeshPoint(int index, float u, float v) {
        this.index = index;
        this.u = u;
        this.v = v;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MeshPoint)) return false;
        MeshPoint m = (MeshPoint) other;
        if (this.index != m.index) return false;
        // Float.compare makes NaN equal to NaN and 0.0f differ from -0.0f, which matches
        // Float.hashCode, so equal points always hash alike.
        if (Float.compare(this.u, m.u) != 0) return false;
        return Float.compare(this.v, m.v) == 0;
    }

    @Override
    public final int hashCode() {
        return 31 * (31 * Integer.hashCode(this.index) + Float.hashCode(this.u))
        + Float.hashCode(this.v);
    }

    @Override
    public final String toString() {
        return "Pt(idx=" + this.index + ", u=" + this.u + ", v=" + this.v + ")";
    }
}
