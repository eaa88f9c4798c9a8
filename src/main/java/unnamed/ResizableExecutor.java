/*
 * Runs tasks on one ThreadPoolExecutor whose thread count updateConcurrency resizes. The lock
 * guards the executor field, so tasks go to the replacement pool once a shut-down one has been
 * swapped out.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ResizableExecutor implements Executor {
   public static final BackgroundThreadFactory backgroundThreadFactory = new BackgroundThreadFactory(0);
   public final Object lock = new Object();
   public ThreadPoolExecutor executor;

   public ResizableExecutor() {
      // With an unbounded queue the pool never grows past its core size, which is why
      // updateConcurrency sets the core size and not just the maximum.
      ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), backgroundThreadFactory);
      executor.setRejectedExecutionHandler(new DiscardRejectionHandler());
      this.executor = executor;
   }

   public final void updateConcurrency(PoolSizeRequest request) {
      ThreadPoolExecutor executor;
      synchronized (this.lock) {
         // a shut down pool is replaced by a fresh one
         if (this.executor.isShutdown()) {
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), backgroundThreadFactory);
            executor.setRejectedExecutionHandler(new DiscardRejectionHandler());
            this.executor = executor;
         }

         executor = this.executor;
      }

      // Duplicate entries count once, and an empty list still gives 1 thread.
      int size = Math.max(1, (new LinkedHashSet(request.entries)).size());
      // Core may not exceed maximum. When shrinking from 3 to 1, the order is core 1, max 1, core
      // 1; when growing from 1 to 3, max is raised to 3 before core.
      if (size < executor.getCorePoolSize()) {
         executor.setCorePoolSize(size);
      }
      executor.setMaximumPoolSize(size);
      executor.setCorePoolSize(size);
   }

   @Override
   public final void execute(Runnable command) {
      synchronized (this.lock) {
         this.executor.execute(command);
      }
   }
}
