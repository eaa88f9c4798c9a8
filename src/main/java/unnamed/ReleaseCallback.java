/*
 * On release, notifies every registered listener, empties the session owner's view registry and
 * texture table, then clears the bridge callback; onStop does nothing.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashSet;

public final class ReleaseCallback implements ReleaseListener {
    public final SessionOwner owner;

    public ReleaseCallback(SessionOwner this_$receiver) {
        this.owner = this_$receiver;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRelease() {
        SessionOwner sessionOwner = this.owner;
        for (ReleaseListener listener : (HashSet<ReleaseListener>) sessionOwner.listeners) {
            listener.onRelease();
        }
        ViewRegistry viewRegistry = sessionOwner.viewRegistry;
        SparseArray views = viewRegistry.views;
        // Always takes the first key, so each dispose call must remove that view from the array or
        // the loop never ends.
        while (views.size() > 0) {
            int viewId = views.keyAt(0);
            viewRegistry.disposer.dispose(viewId);
        }
        TextureTable textureTable = sessionOwner.textureTable;
        SparseArray entries = textureTable.entries;
        while (entries.size() > 0) {
            int viewId = entries.keyAt(0);
            // Removal goes through the holder's target table. If that table still holds the id
            // afterwards, illegalState is reported and the method returns before the bridge
            // callback is cleared.
            TextureTable table = (TextureTable) textureTable.holder.target;
            entries.remove(viewId);
            table.pending.remove(viewId);
            if (table.entries.get(viewId) != null) {
                ErrorLog.illegalState();
                return;
            }
        }
        // Cleared last, after the view and texture loops finish.
        sessionOwner.bridge.callback = null;
    }
}
