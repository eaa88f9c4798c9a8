/*
 * Multi-purpose callback whose behaviour is chosen by kind, which each constructor sets, while
 * owner and payload hold that kind's collaborators. onSuccess and onFailure switch on kind (0, 5,
 * 6, otherwise) to complete futures, close or post frames, or report surface events. get builds a
 * StoreSession from owner and payload, and onCancel drops a registration from a queue. Several
 * constructors register a MessageForwarder as handler on a named engine channel.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class FrameTiming
        implements
        SharedHandler,
        InstanceFactory,
        FutureListener,
        CancelListener {

   /**
    * Selects the onSuccess and onFailure branch; constructors fix it at 1, 3, 8, 9 or 11, or take
    * it as given.
    */
   public final int kind;
   public final Object owner;
   public Object payload;

   public FrameTiming(int kind, Object owner, Object payload) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
   }

   public FrameTiming(Object payload, Object owner, int kind, boolean marker) {
      this.kind = kind;
      this.payload = payload;
      this.owner = owner;
   }

   /**
    * kind 9: get later casts both owner and payload to ObjectSource.
    */
   public FrameTiming(FilterBank filterBank) {
      this.kind = 9;
      final ValueHolder holder = new ValueHolder(3);
      this.owner = filterBank;
      this.payload = holder;
   }

   @Override
   public Object get() {
      final var wallClock = new PriorityConfigProvider(20);
      final var clock = new PriorityConfigProvider(18);
      // owner supplies the schema; payload is used directly when already a LazyValue, otherwise
      // wrapped in a ScopedProvider.
      final Object schema = ((ObjectSource) this.owner).get();
      final var source = (ObjectSource) this.payload;
      final LazyValue lazy = (Object) source instanceof LazyValue ? ((LazyValue) (Object) source)
                                                                 : new ScopedProvider(source);
      return new StoreSession(wallClock, clock, StoreConfig.DEFAULT, (SchemaHelper) schema, lazy);
   }

   @Override
   public void onFailure(final Throwable failure) {
      final int kind = this.kind;
      final var owner = this.owner;
      switch (kind)
      {
         case 0:
            ((FutureCompleter) owner).completeExceptionally(failure);
            break;
         case 5:
            final int targets = ((ProcessorOutput) owner).targets;
            // kind 5: a cancellation when targets is 2 skips the TargetNames.describe call; both
            // paths log under the same tag.
            if (targets == 2 && failure instanceof CancellationException) {
               IoUtils.log("SurfaceProcessorNode");
            } else {
               TargetNames.describe(targets);
               IoUtils.log("SurfaceProcessorNode");
            }
            break;
         case 6:
            // kind 6: a request cancellation cancels the payload result without interrupting; any
            // other failure completes owner with null.
            if (failure instanceof CancelledRequestException) {
               Checks.checkCondition(((PendingResult) this.payload).cancel(false), null);
            } else Checks.checkCondition(((FutureCompleter) owner).complete(null), null);
            break;
         default:
            // Remaining kinds accept only CancelledRequestException, then report SurfaceEvent code
            // 1 for the payload surface; onSuccess reports code 0.
            Checks.checkCondition(
                    failure instanceof CancelledRequestException,
                    "Camera surface session should only fail with request cancellation. Instead failed due to:\n" + failure
            );
            final EventConsumer consumer = (EventConsumer) owner;
            final Surface surface = (Surface) this.payload;
            consumer.accept(new SurfaceEvent(1, surface));
            break;
      }
   }

   @Override
   public void onSuccess(final Object result) {
      final int kind = this.kind;
      final var owner = this.owner;
      switch (kind)
      {
         case 0:
            ((FutureCompleter) owner).complete((Token) this.payload);
            break;
         case 5:
            final Frame frame = (Frame) result;
            final ChannelHost host = (ChannelHost) ((Config) this.payload).state;
            // A closed host gets the frame closed here instead of posted; otherwise a PostedTask
            // delivers it alongside a ShutdownRunnable for the same frame.
            if (host.closed.get()) frame.close();
            else
            {
               final var task = new PostedTask(7, host, frame);
               Objects.requireNonNull(frame);
               host.post(task, new ShutdownRunnable(frame, 10));
            }
            break;
         case 6:
            Checks.checkCondition(((FutureCompleter) owner).complete(null), null);
            break;
         default:
            final EventConsumer consumer = (EventConsumer) owner;
            final Surface surface = (Surface) this.payload;
            consumer.accept(new SurfaceEvent(0, surface));
            break;
      }
   }

   @Override
   public void onCancel(Object cancellation) {
      // payload's state must be the ConcurrentLinkedQueue that holds owner as a registration.
      final Config config = (Config) this.payload;
      final ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) config.state;
      final CacheEntry registration = (CacheEntry) this.owner;
      queue.remove(registration);
      if (!((ConcurrentLinkedQueue) config.state).isEmpty()) {
         int index = registration.index;
      }
   }

   public FrameTiming(String name, byte[] data, Properties properties) {
      this.kind = 11;
      this.owner = data;
      this.payload = properties;
   }


   /**
    * Values are boxed and stored as given, so the map mirrors the five editing-state arguments
    * exactly.
    */
   public static HashMap buildEditingState(String text, int selectionBase, int selectionExtent, int composingBase, int composingExtent) {
      HashMap value = new HashMap();
      value.put("text", text);
      value.put("selectionBase", selectionBase);
      value.put("selectionExtent", selectionExtent);
      value.put("composingBase", composingBase);
      value.put("composingExtent", composingExtent);
      return value;
   }

   public FrameTiming(View view, InputMethodManager inputMethodManager, MessageForwarder messageForwarder) {
      this.kind = 3;
      // On API 33 and above the view goes through InputViewHelper.apply before being stored.
      if (Build.VERSION.SDK_INT >= 33) {
         InputViewHelper.apply(view);
      }
      this.payload = view;
      this.owner = inputMethodManager;
      messageForwarder.owner = this;
   }

   public FrameTiming(EngineMessenger messenger, PackageManager packageManager) {
      this.kind = 1;
      // kind 1: the flutter/processtext channel is not kept in a field; only its handler
      // references this instance.
      MessageForwarder messageForwarder = new MessageForwarder(this, 15);
      this.owner = packageManager;
      Config channel = new Config(messenger, "flutter/processtext", StandardCodec.INSTANCE, 11);
      channel.setHandler(messageForwarder);
   }

   public FrameTiming(EngineMessenger messenger) {
      // kind 8: the flutter/textinput channel itself becomes owner, with a forwarder to this
      // instance as handler.
      this.kind = 8;
      MessageForwarder messageForwarder = new MessageForwarder(this, 29);
      Config channel = new Config(messenger, "flutter/textinput", FilterCodec.typeFive, 11);
      this.owner = channel;
      channel.setHandler(messageForwarder);
   }
}
