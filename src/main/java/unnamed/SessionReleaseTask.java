package unnamed;

/**
 * Releases a pipeline. A LookSession (stop, kind 0) is released on its render loop, where this
 * runs, and so is a bare PipelineState. PipelineHandles that no session took (a start that ended early: kind 0 stale, 1 already
 * started, 2 failed) are released on their own loop, which then quits.
 */
public final class SessionReleaseTask implements Runnable {
    public final Object target;
    public final int kind;

    public SessionReleaseTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (target instanceof LookSession) {
            LookSession session = (LookSession) target;
            session.pipeline.release();
            session.lutBitmap = null;
            return;
        }
        if (target instanceof PipelineState) {
            ((PipelineState) target).release();
            return;
        }
        PipelineHandles handles = (PipelineHandles) target;
        if (handles.released) {
            return;
        }
        handles.released = true;
        handles.renderLoop.post(3L, new SessionReleaseTask(handles.pipeline, kind));
        handles.renderLoop.quit();
    }
}
