package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * invoke expects its second argument to be the trigger path String; any other type throws
 * ClassCastException.
 */
public final class ParticleTagFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final EffectConfig config;
    public final boolean enabled;
    public final List layers;
    public final ArrayList layerNames;

    public ParticleTagFunction(EffectConfig config, boolean enabled, ArrayList layers, ArrayList layerNames) {
        super(2);
        this.config = config;
        this.enabled = enabled;
        this.layers = layers;
        this.layerNames = layerNames;
    }

    @Override
    public final Object invoke(Object remaining, Object directive) {
        String effect = (String) directive;
        EffectConfig config = this.config;
        ArrayList tags = config.models.actions;
        // Actions known to the trigger parser are the model actions followed by the emitter
        // actions.
        ArrayList knownNames = (ArrayList) kotlin.collections.CollectionsKt.plus((Collection) tags, (Iterable) config.particles.actions);
        return GfxParser.parseTrigger(
                config, enabled, layers, layerNames,
                remaining, effect, "E_PARTICLE", knownNames);
    }
}
