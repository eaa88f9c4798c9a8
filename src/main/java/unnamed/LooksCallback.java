package unnamed;

import java.util.Map;

/** Receives the result of LookManager.loadLooks on the main thread: each name to its look id or null. */
public interface LooksCallback {
    void onLooksLoaded(Map results);
}
