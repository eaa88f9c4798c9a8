/* Lets frames through to the video output while open; the output side opens and closes it. */
package unnamed;

public final class OutputGate {
    public volatile boolean open = true;

    public final boolean isOpen() {
        return open;
    }
}
