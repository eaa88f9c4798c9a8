/*
 * Adapts a Runnable to a Callable: call runs the Runnable and returns null, and any unchecked
 * exception from run propagates to the caller.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class RunnableCallable implements Callable {
    public final Runnable runnable;

    public RunnableCallable(final Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final Object call() {
        this.runnable.run();
        return null;
    }
}
