package unnamed;

import io.flutter.plugin.common.MethodChannel;
import java.nio.ByteBuffer;

public final class BufferCallback implements ReplyCallback {
   public final int kind;
   public final Object owner;
   public final Object listener;

   public BufferCallback(int kind, Object owner, Object listener) {
      this.kind = kind;
      this.owner = owner;
      this.listener = listener;
   }

   @Override
   public final void reply(ByteBuffer buffer) {
      // Kind 0 delivers a single parsed result. Other kinds feed a frame stream, where a null
      // buffer ends it.
      switch (this.kind) {
         case 0: {
            CallbackRemover remover = (CallbackRemover) this.owner;
            MessageReply callback = (MessageReply) this.listener;

            // RuntimeExceptions from parse or onHandled are dropped and never reach the caller.
            try {
               ByteParser parser = (ByteParser) remover.third;
               callback.onHandled(parser.parse(buffer));
            } catch (RuntimeException ignored) {
               // errors thrown by the callback are swallowed
            }
            return;
         }
         default: {
            CallbackRemover remover = (CallbackRemover) this.owner;
            MethodChannel.Result sink = (MethodChannel.Result) this.listener;

            try {
               // A null buffer signals end of stream: notImplemented runs and nothing is parsed.
               if (buffer == null) {
                  sink.notImplemented();
               } else {
                  try {
                     sink.success(((FrameParser) remover.third).parse(buffer));
                  } catch (StructuredException failure) {
                     sink.error(failure.errorCode, failure.getMessage(), failure.details);
                  }
               }
            } catch (RuntimeException ignored) {
               // errors thrown by the sink are swallowed
            }
            return;
         }
      }
   }
}
