// Stands in for a renamed CameraX runnable that cancels a future when the completer is cancelled.
package unnamed;

import java.util.concurrent.Future;

public final class sk implements Runnable {
    public final Future future;
    public final int kind;

    public sk(Future future, int kind) {
        this.future = future;
        this.kind = kind;
    }

    @Override
    public void run() {
        future.cancel(true);
    }
}
