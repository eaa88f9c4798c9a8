package unnamed;

import java.nio.ByteBuffer;

public final class BufferCallback implements BufferListener {
   public final int kind;
   public final Object owner;
   public final Object listener;

   public BufferCallback(int kind, Object owner, Object listener) {
      this.kind = kind;
      this.owner = owner;
      this.listener = listener;
   }

   @Override
   public final void deliver(ByteBuffer buffer) {
      // Kind 0 delivers a single parsed result. Other kinds feed a frame stream, where a null
      // buffer ends it.
      switch (this.kind) {
         case 0: {
            CallbackRemover remover = (CallbackRemover) this.owner;
            ResultCallback callback = (ResultCallback) this.listener;

            // RuntimeExceptions from parse or onResult are dropped and never reach the caller.
            try {
               ByteParser parser = (ByteParser) remover.parser;
               callback.onResult(parser.parse(buffer));
            } catch (RuntimeException ignored) {
               // errors thrown by the callback are swallowed
            }
            return;
         }
         default: {
            CallbackRemover remover = (CallbackRemover) this.owner;
            FrameSink sink = (FrameSink) this.listener;

            try {
               // A null buffer signals end of stream: onEnd runs and nothing is parsed.
               if (buffer == null) {
                  sink.onEnd();
               } else {
                  try {
                     sink.onFrame(((FrameParser) remover.parser).parse(buffer));
                  } catch (ParseFailure failure) {
                     sink.onError(failure.code, failure.getMessage(), failure.data);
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
