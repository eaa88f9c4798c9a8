package unnamed;

/**
 * One frame's game sprites, at most 40: for each, 16 floats in vertices (4 corners of x, y in
 * 0..1 and u, v), its sprite and variant layer, opacity, whether the quad is free-form (rotated,
 * true) or a copied template, and its mip level. count is the number filled.
 */
public final class SpriteBatch {
    public static final int CAPACITY = 40;

    public int count;
    public final float[] vertices = new float[CAPACITY * 16];
    public final int[] sprites = new int[CAPACITY];
    public final int[] variants = new int[CAPACITY];
    public final float[] opacities = new float[CAPACITY];
    public final boolean[] freeform = new boolean[CAPACITY];
    public final float[] mipLevels = new float[CAPACITY];
}
