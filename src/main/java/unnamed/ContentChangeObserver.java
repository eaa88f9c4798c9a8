/*
 * Forwards content-change notifications to an ObserverOwner (the view), refreshing it only while it has a
 * listener. Self-notifications are delivered too, so changes made through this process also
 * refresh.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {
        public final ObserverOwner source;

        public ContentChangeObserver(ObserverOwner src, Handler handler) {
            super(handler);
            this.source = src;
        }
        @Override
        public final boolean deliverSelfNotifications() {
            return true;
        }
    @Override
    public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (this.source.listener == null) {
                return;
            }
            this.source.dispatchChange();
        }
    }
