/*
 * Runs one of two jobs on the shared look disk cache, picked by the mode fixed at construction.
 * Mode 0 deletes every file listed in the cache directory and returns Boolean.TRUE. Any other mode
 * adds up the sizes of the cache's listed entries and returns that total as a boxed Long. Both
 * paths need the owner's appContext to be set before provide() is called, and both hold the
 * cache's lock while they touch it.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class CacheTask implements ValueProvider {
   public final EffectsPlugin owner;
   public final int mode;

   public CacheTask(EffectsPlugin owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   // Mode 0 clears the look cache; any other mode returns its total size.
   @Override
   public final Object provide() {
      switch(this.mode) {
         case 0:
            EffectsPlugin plugin = this.owner;
            Context context = plugin.appContext;
            // When appContext is unset, the helper is called to report it, and throw null ends the
            // path if that helper returns.
            if (context == null) {
               GfxSchemaReader.throwUninitializedProperty("appContext");
               throw null;
            }

            HttpDiskCache cache = LookManager.INSTANCE.getCache(context);
            // The clear path holds the same cache.lock as the size path, so a size total never
            // counts a half-deleted directory.
            synchronized(cache.lock) {
               File[] files = cache.cacheDir.listFiles();
               // listFiles gives null for a missing or unreadable directory; nothing is deleted
               // then and TRUE is still returned.
               if (files != null) {
                  int index = 0;

                  for(int count = files.length; index < count; ++index) {
                     files[index].delete();
                  }
               }
            }

            return Boolean.TRUE;
         default:
            plugin = this.owner;
            context = plugin.appContext;
            if (context == null) {
               GfxSchemaReader.throwUninitializedProperty("appContext");
               throw null;
            } else {
               HttpDiskCache store = LookManager.INSTANCE.getCache(context);
               synchronized(store.lock) {
                  ArrayList entries = store.listEntries();
                  Iterator iterator = entries.iterator();

                  long total;
                  // Example: entries of 100 and 250 bytes give 350, and an empty entry list gives
                  // 0.
                  for(total = 0L; iterator.hasNext(); total += ((EntryInfo)iterator.next()).size) {
                  }

                  return total;
               }
            }
      }
   }
}
