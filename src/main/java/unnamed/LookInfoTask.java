package unnamed;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The lookInfo call (kind 1): loads the look named by the call's source without applying it and
 * answers with its id, name and warnings plus its tone, region, reshape and LUT values. A load
 * failure is thrown as a PluginException with the loader's code.
 */
public final class LookInfoTask implements ValueProvider {
    public final int kind;
    public final EffectsPlugin plugin;
    public final MethodCall call;

    public LookInfoTask(int kind, EffectsPlugin plugin, MethodCall call) {
        this.kind = kind;
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public final Object provide() {
        try {
            Context context = plugin.appContext;
            Check loaded = LookManager.loadLook(context, EffectsPlugin.parseSource(call));
            if (loaded instanceof ErrorResult) {
                ErrorResult error = (ErrorResult) loaded;
                throw new PluginException(error.code, error.message);
            }
            if (!(loaded instanceof OwnerRef)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            LutData look = ((OwnerRef) loaded).owner;
            Map info = new LinkedHashMap();
            info.put("id", look.id);
            info.put("name", look.name);
            info.put("warnings", look.warnings);
            info.putAll(LookRegistry.describeLook(look));
            return info;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
