package unnamed;

/**
 * Marks a model of a loaded look that carries credits (LutLoader.parseLut adds one per such
 * model); kind tells the marker's role.
 */
public final class CreditMarker {
    public final int kind;

    public CreditMarker(int kind) {
        this.kind = kind;
    }
}
