// Stands in for CameraX Config.OptionPriority (renamed copy).
package unnamed;

public enum OptionPriority {
    ALWAYS_OVERRIDE,
    HIGH_PRIORITY_REQUIRED,
    REQUIRED,
    OPTIONAL
}
