package unnamed;

import android.content.Context;

import java.io.InputStream;

import kotlin.io.ByteStreamsKt;

import org.json.JSONObject;

/**
 * Small session steps, by kind. 0 (main thread, before a preload): loads the parameter spec so
 * the first look build finds it ready. 1 (executor, after start): loads the default built-in look
 * and hands it to the session unless a look is already set. 2 (render loop): sets the pipeline up.
 */
public final class PluginRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public PluginRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                EffectsPlugin plugin = (EffectsPlugin) target;
                try {
                    LutData.LOADER.loadParamSpec(plugin.appContext);
                } catch (Throwable ignored) {
                    // buildLook loads it again and reports the failure there
                }
                return;
            }
            case 1: {
                EffectsPlugin plugin = (EffectsPlugin) target;
                Context context = plugin.appContext;
                LookSession session = plugin.session;
                if (session == null || session.look != null) {
                    return;
                }
                String name;
                try (InputStream in = context.getAssets().open("presets/index.json")) {
                    name = new JSONObject(new String(ByteStreamsKt.readBytes(in), "UTF-8")).getString("default");
                } catch (Throwable noIndex) {
                    return;
                }
                Object loaded = CameraUtil.loadPresetFromAssets(context, name);
                if (loaded instanceof OwnerRef) {
                    plugin.mainHandler.post(new DispatchRunnable(17, plugin, loaded));
                }
                return;
            }
            default:
                ((PipelineState) target).init();
        }
    }
}
