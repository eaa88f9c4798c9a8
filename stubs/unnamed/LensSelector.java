// Stands in for CameraX CameraSelector's default front and back selectors (renamed copy).
package unnamed;

public final class LensSelector {
    /** CameraX lens facing values: 0 front, 1 back. */
    public static final LensSelector FRONT = new LensSelector(0);
    public static final LensSelector BACK = new LensSelector(1);
    public final int lensFacing;

    public LensSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
