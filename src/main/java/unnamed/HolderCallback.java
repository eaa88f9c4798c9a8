package unnamed;

/**
 * The callback a SettingsHolder keeps for its session. The holder only stores it; no member of it
 * is called.
 */
public interface HolderCallback {
}
