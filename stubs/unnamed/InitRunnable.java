// Stand-in for androidx lifecycle-process's delayed pause runnable of ProcessLifecycleOwner
// (renamed copy): once no activity is resumed it sends ON_PAUSE, and once none is started ON_STOP.
package unnamed;

import androidx.lifecycle.Lifecycle;

public final class InitRunnable implements Runnable {
    public final ProcessLifecycleOwner owner;
    public final int kind;

    public InitRunnable(ProcessLifecycleOwner owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (owner.resumedCounter == 0) {
            owner.pauseSent = true;
            owner.getLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        if (owner.startedCounter == 0 && owner.pauseSent) {
            owner.getLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            owner.stopSent = true;
        }
    }
}
