package unnamed;

/**
 * The anchor of an older-generation look (LayerModel.blend), x and y.
 */
public final class Offset {
    public final float x;
    public final float y;

    public Offset(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
