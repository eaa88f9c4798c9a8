package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** Answers a prefetchLooks call (kind 3) with the map of url to null (loaded into the cache) or its error. */
public final class PrefetchCallback implements LooksCallback {
    public final int kind;
    public final EffectsPlugin plugin;
    public final MethodChannel.Result result;

    public PrefetchCallback(int kind, EffectsPlugin plugin, MethodChannel.Result result) {
        this.kind = kind;
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public final void onLooksLoaded(Map results) {
        result.success(results);
    }
}
