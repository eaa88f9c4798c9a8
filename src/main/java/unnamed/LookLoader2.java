/*
 * A small kinded holder: the render configuration a FaceTracker is built with, and a lock object
 * elsewhere; kind tells the uses apart.
 */
package unnamed;

public final class LookLoader2 {
    public final int kind;

    public LookLoader2(int kind) {
        this.kind = kind;
    }
}
