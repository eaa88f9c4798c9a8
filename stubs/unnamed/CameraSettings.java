// Stand-in for CameraX's CameraConfig (renamed copy): a camera's config options, read as a SettingsMap.
package unnamed;

public interface CameraSettings extends SettingsMap {
    /** The session processor the config names, or null when it names none. */
    default Object getSessionProcessor() {
        return getOrDefault(CameraOptions.SESSION_PROCESSOR_OPTION, null);
    }
}
