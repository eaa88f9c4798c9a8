package unnamed;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;

public final class StatusListener implements ValueMapper {
    public final int kind;
    public final Object target;

    public StatusListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object convert(Object element) {
        int i = this.kind;
        Object target = this.target;
        // Kinds 0 and 1 post the error text to the plugin's main handler as ImageTask kinds 1
        // ("E_TRACKER: " prefix) and 2 (text as is); any other kind formats a collection element.
        switch (i) {
            case 0:
                EffectsPlugin plugin = (EffectsPlugin) target;
                String errorDescription = (String) element;
                plugin.mainHandler.post(new ImageTask(plugin, errorDescription, 1));
                return Unit.INSTANCE;
            case 1:
                EffectsPlugin plugin2 = (EffectsPlugin) target;
                String errorDescription2 = (String) element;
                plugin2.mainHandler.post(new ImageTask(plugin2, errorDescription2, 2));
                return Unit.INSTANCE;

            default:
                // A collection that contains itself prints a placeholder instead of recursing.
                if (element == (AbstractCollection) target) {
                    return "(this Collection)";
                }
                return String.valueOf(element);
        }
    }
}
