// Stands in for Flutter JSONMessageCodec (renamed copy): the shared JSON codec of the system/keyevent channels.
package unnamed;

public final class ChannelCodec {
    public static final ChannelCodec INSTANCE = new ChannelCodec();
}
