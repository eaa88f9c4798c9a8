/*
 * Coroutine context element with a cancel-with-cause hook; DEFAULT is ChannelConfig.INSTANCE.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface Cancellable extends kotlin.coroutines.CoroutineContext.Element {
  ChannelConfig DEFAULT = ChannelConfig.INSTANCE;

  /** Cancels with the given cause. */
  public abstract void cancelWith(CancellationException cause);
}
