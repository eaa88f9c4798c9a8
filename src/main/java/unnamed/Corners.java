package unnamed;

/**
 * The model-space origin of the anchor that models are placed on (the schema's "head" anchor,
 * whose anchorOffsets entry is 0, 0, 0). ModelRenderer projects it and its unit x/y axes to fit
 * the jaw.
 */
public final class Corners {
    public static final double[] positions = new double[3];

    private Corners() {
    }
}
