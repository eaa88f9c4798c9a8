package unnamed;

public final class StatusListener implements ValueConverter {
    public final int kind;
    public final Object target;

    public StatusListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object element) {
        int i = this.kind;
        Object target = this.target;
        // Kinds 0 and 1 post the error text to the plugin's main handler as CameraPluginTask kinds
        // 1 and 0; any other kind formats a collection element.
        switch (i) {
            case 0:
                CameraPlugin plugin = (CameraPlugin) target;
                String errorDescription = (String) element;
                plugin.mainHandler.post(new CameraPluginTask(plugin, errorDescription, 1));
                return Unit.INSTANCE;
            case 1:
                CameraPlugin plugin2 = (CameraPlugin) target;
                String errorDescription2 = (String) element;
                plugin2.mainHandler.post(new CameraPluginTask(plugin2, errorDescription2, 0));
                return Unit.INSTANCE;

            default:
                // A collection that contains itself prints a placeholder instead of recursing.
                if (element == (BaseCollection) target) {
                    return "(this Collection)";
                }
                return String.valueOf(element);
        }
    }
}
