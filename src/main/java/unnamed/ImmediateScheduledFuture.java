/*
 * A ResolvedFuture that also acts as a ScheduledFuture. Its delay is always zero, and compareTo
 * always puts it before whatever it is compared with.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ImmediateScheduledFuture extends ResolvedFuture implements ScheduledFuture {
   public ImmediateScheduledFuture(Object value, int mode) {
      super(value, mode);
   }

   @Override
   public final int compareTo(Object other) {
      return -1;
   }

   @Override
   public final long getDelay(TimeUnit unit) {
      return 0L;
   }
}
