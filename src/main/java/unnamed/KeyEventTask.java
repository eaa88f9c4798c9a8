/*
 * Runnable holding a tracker, key info, a timestamp, a KeyEvent and a mode. When run, it calls
 * tracker.record with a false flag, info.id, the boxed timestamp and the event's own event time.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventTask implements Runnable {

    public final int mode;
    public final KeyEventInfo info;
    public final KeyEventTracker tracker;
    public final long time;
    public final KeyEvent event;

    public KeyEventTask(KeyEventTracker tracker, KeyEventInfo info, long time, KeyEvent event, int mode) {
        this.mode = mode;
        this.tracker = tracker;
        this.info = info;
        this.time = time;
        this.event = event;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                tracker.record(false, info.id, Long.valueOf(time), event.getEventTime());
                break;
            default:
                tracker.record(false, info.id, Long.valueOf(time), event.getEventTime());
        }
    }
}
