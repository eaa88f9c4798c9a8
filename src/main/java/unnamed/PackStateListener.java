package unnamed;

import kotlin.Unit;

/**
 * Listener the plugin hands out, chosen by kind. Kind 0 receives effects-pack states and sends each
 * to Dart as "onPackState"; kind 1 receives tracker errors and kind 2 camera errors, each sent as
 * "onError" (the tracker's with an "E_TRACKER: " prefix). All of it goes through the main handler,
 * because the channel may only be used on the platform thread.
 */
public final class PackStateListener implements ValueMapper {
    public final EffectsPlugin plugin;
    public final int kind;

    public PackStateListener(EffectsPlugin plugin, int kind) {
        this.plugin = plugin;
        this.kind = kind;
    }

    @Override
    public final Object convert(Object value) {
        EffectsPlugin plugin = this.plugin;
        switch (this.kind) {
            case 0:
                plugin.mainHandler.post(new DispatchRunnable(11, plugin, (PackState) value));
                return Unit.INSTANCE;
            case 1:
                plugin.mainHandler.post(new ImageTask(plugin, String.valueOf(value), 1));
                return Unit.INSTANCE;
            default:
                plugin.mainHandler.post(new ImageTask(plugin, String.valueOf(value), 2));
                return Unit.INSTANCE;
        }
    }
}
