/*
 * Holds mutable state for one settings consumer: the host context, a callback, entries, a look
 * name, and enabled and disposed flags that start as true and false.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class SettingsHolder {
   public final Context context;
   public HolderCallback callback;
   public List entries;
   public String lookName;
   public boolean enabled = true;
   public boolean disposed = false;

   public SettingsHolder(Context hostContext) {
      this.context = hostContext;
   }
}
