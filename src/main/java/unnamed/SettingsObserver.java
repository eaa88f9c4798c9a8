/*
 * A ContentObserver that calls its owner's dispatchChange on each change notification while the
 * owner has a listener set. Changes the app makes itself also count, because
 * deliverSelfNotifications returns true.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class SettingsObserver extends ContentObserver {
   public final ObserverOwner owner;

   public SettingsObserver(ObserverOwner owner, Handler handler) {
      super(handler);
      this.owner = owner;
   }

   @Override
   public final boolean deliverSelfNotifications() {
      return true;
   }

   @Override
   public final void onChange(boolean selfChange) {
      super.onChange(selfChange);
      // With no listener set, the notification is ignored.
      if (this.owner.listener != null) {
         this.owner.dispatchChange();
      }
   }
}
