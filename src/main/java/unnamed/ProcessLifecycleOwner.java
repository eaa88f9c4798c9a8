/*
 * Process-wide lifecycle owner built on one registry. Counters track started and resumed
 * activities, and two flags remember whether pause and stop events were already sent.
 * activityResumed moves the process to RESUMED only for the first resumed activity.
 */
package unnamed;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * This class is the singleton that represents the whole process.
 */
public final class ProcessLifecycleOwner implements LifecycleOwner {

  public static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

  public int startedCounter;

  public int resumedCounter;

  public Handler handler;

  /**
   * Both flags start true, so the first resume sends ON_RESUME.
   */
  public boolean pauseSent = true;

  public boolean stopSent = true;

  public final LifecycleRegistry registry = new LifecycleRegistry(this);

  public final InitRunnable delayedPauseRunnable = new InitRunnable(this, 25);

  public final ProcessTask initializationRunnable = new ProcessTask(this, 14);

  @Override
  public final LifecycleRegistry getLifecycle() {
    return registry;
  }

  public final void activityResumed() {
    int i = ++resumedCounter;
    // Only the 0-to-1 transition acts. If a pause was sent it dispatches ON_RESUME; otherwise it
    // cancels the posted delayed-pause runnable, so a quick pause and resume send no events.
    if (i == 1) {
      if (pauseSent) {
        Lifecycle.Event event = Lifecycle.Event.ON_RESUME;
        getLifecycle().handleLifecycleEvent(event);
        pauseSent = false;
        return;
      }
      Handler handler = this.handler;
      // Throws NullPointerException if the handler was never set.
      handler.getClass();
      handler.removeCallbacks(delayedPauseRunnable);
    }
  }
}
