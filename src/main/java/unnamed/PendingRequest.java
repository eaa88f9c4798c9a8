/*
 * Pairs a FrameRenderer sink with an EffectWorker source and adds a mutable closed flag.
 */
package unnamed;

public final class PendingRequest {
    public boolean closed;
    public final FrameRenderer sink;
    public final EffectWorker source;

    public PendingRequest(FrameRenderer frameRenderer, EffectWorker effectWorker) {
        this.sink = frameRenderer;
        this.source = effectWorker;
    }
}
