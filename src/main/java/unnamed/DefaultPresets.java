/*
 * Exposes the DefaultDispatcher and QualitySetting singletons as static defaults, both fixed
 * during class initialization.
 */
package unnamed;

public abstract class DefaultPresets {
    public static final DefaultDispatcher defaultPreset = DefaultDispatcher.INSTANCE;
    public static final QualitySetting defaultQuality;

    static {
        // Reads PresetConstants before defaultQuality is set
        int i = PresetConstants.BASE_VALUE;
        defaultQuality = QualitySetting.INSTANCE;
    }
}
