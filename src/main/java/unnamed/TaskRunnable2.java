/*
 * A Runnable over one ScheduledJob whose action depends on mode: 0 fires the job, and any other
 * value cancels its future.
 */
package unnamed;

public final class TaskRunnable2 implements Runnable {
    public final int mode;
    public final ScheduledJob runnable;

    public TaskRunnable2(ScheduledJob scheduledJob, int i) {
        this.mode = i;
        this.runnable = scheduledJob;
    }

    @Override
    public final void run() {
        int i = this.mode;
        ScheduledJob scheduledJob = this.runnable;
        switch (i) {
            case 0:
                scheduledJob.fire();
                return;
            default:
                // Passing true lets the cancel interrupt the job's thread if the job is already
                // running.
                scheduledJob.future.cancel(true);
                return;
        }
    }
}
