/*
 * Builds a Config channel named flutter/settings on the given MessageBus using SettingsCodec, plus
 * a separate Config built from 15.
 */
package unnamed;

public final class SettingsBridge {
    public final Config settingsChannel;
    public final Config pendingQueue;

    public SettingsBridge(MessageBus messenger) {
        this.pendingQueue = new Config(15);
        Config config = new Config(messenger, "flutter/settings", SettingsCodec.instance, 3);
        this.settingsChannel = config;
    }
}
