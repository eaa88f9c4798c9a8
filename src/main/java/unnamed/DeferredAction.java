/*
 * Work queued on the direct worker's executor. Kind 28 closes the worker's engine there, after
 * any frame task still running on it.
 */
package unnamed;

public final class DeferredAction implements Runnable {
    public final DirectWorker worker;
    public final int kind;

    public DeferredAction(DirectWorker worker, int kind) {
        this.worker = worker;
        this.kind = kind;
    }

    @Override
    public void run() {
        FaceLandmarker2 engine = worker.engine;
        worker.engine = null;
        if (engine != null) {
            engine.close();
        }
    }
}
