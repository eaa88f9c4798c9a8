// Stands in for a library's scheduled one-shot job (renamed copy): fire() runs its task; future is its pending schedule.
package unnamed;

import java.util.concurrent.Future;

public final class ScheduledJob {
    public final Runnable task;
    public Future future;

    public ScheduledJob(Runnable task) {
        this.task = task;
    }

    public void fire() {
        task.run();
    }
}
