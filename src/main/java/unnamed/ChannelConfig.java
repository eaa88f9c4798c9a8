/*
 * Exposes one shared default channel buffer size, taken from the
 * kotlinx.coroutines.channels.defaultBuffer property via Checks.systemProp.
 */
package unnamed;

public final class ChannelConfig {
    public static final ChannelConfig INSTANCE = new ChannelConfig();
    public static final int DEFAULT_BUFFER = ((int) Checks.systemProp(64L, "kotlinx.coroutines.channels.defaultBuffer", 1L, Integer.MAX_VALUE - 1));
}
