package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * apply expects its second argument to be the effect directive String; any other type throws
 * ClassCastException.
 */
public final class ParticleTagFunction extends AbstractTask implements TwoArgFunction {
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
    public final Object apply(Object remaining, Object directive) {
        String effect = (String) directive;
        EffectConfig config = this.config;
        ArrayList tags = config.behavior.tags;
        // Names known to the trigger parser are the particle names combined with the behavior
        // tags.
        ArrayList knownNames = Lists.plus(config.particles.names, tags);
        return GfxParser.parseTriggerWithSpec(
                config, enabled, layers, layerNames,
                remaining, effect, "E_PARTICLE", knownNames);
    }
}
