// Stand-in for kotlinx-coroutines-android's HandlerContext (not served): a dispatcher that posts each block to a Handler's looper.
package unnamed;

import android.os.Handler;

import kotlin.coroutines.CoroutineContext;

public final class LooperDispatcher extends Dispatcher {
    public final Handler handler;
    public final boolean invokeImmediately;

    public LooperDispatcher(Handler handler, boolean invokeImmediately) {
        this.handler = handler;
        this.invokeImmediately = invokeImmediately;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        handler.post(block);
    }
}
