/*
 * Pairs the direct worker with the counters of the frames offered to it.
 */
package unnamed;

public final class FramePipeline {
    public final Object worker;
    public final Object counters;

    public FramePipeline(DirectWorker worker, FrameCounters counters) {
        this.worker = worker;
        this.counters = counters;
    }
}
