/*
 * Runs one FrameProcessingTask on the direct worker's executor with the engine it was created
 * for, then frees the worker for the next frame.
 */
package unnamed;

public final class TrackerTaskRunner implements Runnable {
    public final FrameProcessingTask task;
    public final FaceLandmarker2 engine;
    public final DirectWorker worker;
    public final int kind;

    public TrackerTaskRunner(FrameProcessingTask task, FaceLandmarker2 engine, DirectWorker worker, int kind) {
        this.task = task;
        this.engine = engine;
        this.worker = worker;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            task.invoke(engine);
        } finally {
            worker.busy.set(false);
        }
    }
}
