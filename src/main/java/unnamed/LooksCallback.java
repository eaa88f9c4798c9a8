package unnamed;

import java.util.Map;

/** Receives the result of LookManager.loadLooks on the main thread: each name to null (loaded) or its error. */
public interface LooksCallback {
    void onLooksLoaded(Map results);
}
