/* Runs landmark results back to the engine through its callback. */
package unnamed;

public final class LandmarkRunner {
    public final LandmarkCallback callback;

    public LandmarkRunner(LandmarkCallback callback) {
        this.callback = callback;
    }
}
