/* The engine's landmark callback (kind tells the uses apart), handed to its LandmarkRunner. */
package unnamed;

public final class LandmarkCallback {
    public final Object tracker;
    public final int kind;

    public LandmarkCallback(Object tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }
}
