// Stands in for a renamed CameraX Futures.CallbackListener: hands a done future's outcome to a TaskWrapper.
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class tk implements Runnable {
    public final Future future;
    public final TaskWrapper callback;

    public tk(Future future, TaskWrapper callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = CommonUtils.getDoneResult(future);
        } catch (ExecutionException e) {
            callback.onFailure(e.getCause());
            return;
        } catch (RuntimeException | Error e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(value);
    }
}
