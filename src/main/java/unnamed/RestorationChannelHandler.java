/*
 * Holds restoration state for the flutter/restoration channel and installs a MessageForwarder that
 * refers back to this handler; restoring and restored both start false.
 */
package unnamed;

import java.util.HashMap;

public final class RestorationChannelHandler {
    public final Config channel;
    public final boolean enabled;
    public byte[] restorationData;
    public ReplyCallback listener;
    public boolean restoring;
    public boolean restored;

    public RestorationChannelHandler(EngineMessenger messenger, boolean restorationEnabled) {
        Config channel = new Config(messenger, "flutter/restoration", StandardCodec.INSTANCE, 11);
        this.restoring = false;
        this.restored = false;
        MessageForwarder messageForwarder = new MessageForwarder(this, 18);
        this.channel = channel;
        this.enabled = restorationEnabled;
        this.channel.setHandler(messageForwarder);
    }

    /**
     * Builds the map sent with restoration data; enabled is always true here and data is stored as
     * given, null included.
     */
    public static HashMap encodeState(byte[] restorationData) {
        HashMap encodedData = new HashMap();
        encodedData.put("enabled", true);
        encodedData.put("data", restorationData);
        return encodedData;
    }
}
