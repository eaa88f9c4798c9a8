package unnamed;

import java.util.concurrent.Future;

/**
 * On its own thread after engine detach: waits for a preload still running and releases the
 * pipeline it made, unless a session took it over.
 */
public final class PreloadReleaseTask implements Runnable {
    public final EffectsPlugin plugin;
    public final Future future;

    public PreloadReleaseTask(EffectsPlugin plugin, Future future) {
        this.plugin = plugin;
        this.future = future;
    }

    @Override
    public final void run() {
        Object value;
        try {
            value = future.get();
        } catch (Throwable th) {
            return;
        }
        if (!(value instanceof PipelineHandles)) {
            return;
        }
        PipelineHandles handles = (PipelineHandles) value;
        LookSession session = plugin.session;
        if (session != null && session.pipeline == handles.pipeline) {
            return;
        }
        new SessionReleaseTask(handles, 0).run();
    }
}
