package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * The preload: starts a render loop and sets a pipeline up on it. Gives the handles, or null
 * after a failure, whose reason goes to preloadKey and whose future leaves the plugin's slot.
 */
public final class PreloadTask implements Callable {
    public final EffectsPlugin plugin;
    /** One slot holding this task's own Future, filled right after submit. */
    public final Future[] holder;

    public PreloadTask(EffectsPlugin plugin, Future[] holder) {
        this.plugin = plugin;
        this.holder = holder;
    }

    @Override
    public final Object call() {
        RenderLoop renderLoop = null;
        try {
            PipelineState pipeline = new PipelineState(plugin.appContext);
            renderLoop = new RenderLoop();
            if (!renderLoop.post(5L, new PluginRunnable(pipeline, 2))) {
                throw new IllegalStateException("render loop did not answer");
            }
            renderLoop.markReady();
            return new PipelineHandles(pipeline, renderLoop);
        } catch (Throwable th) {
            if (renderLoop != null) {
                renderLoop.quit();
            }
            plugin.preloadKey = th.getClass().getSimpleName() + ": " + th.getMessage();
            // A failed preload is not kept, so the next start tries again.
            plugin.mainHandler.post(new DispatchRunnable(15, plugin, holder));
            return null;
        }
    }
}
