/*
 * Holds one CallbackRemover on the "flutter/system" or "flutter/keyevent" channel, picked by which
 * messenger type is passed in, with ChannelCodec.INSTANCE as its codec.
 */
package unnamed;

public final class FlutterChannels {
   public final CallbackRemover channel;

   public FlutterChannels(SystemMessenger messenger) {
      this.channel = new CallbackRemover(messenger, "flutter/system", ChannelCodec.INSTANCE, 3);
   }

   public FlutterChannels(KeyEventMessenger messenger) {
      this.channel = new CallbackRemover(messenger, "flutter/keyevent", ChannelCodec.INSTANCE, 3);
   }
}
