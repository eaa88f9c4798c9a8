package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** The plugin instances attached to an engine. */
public final class ActivePlugins {
    public static final CopyOnWriteArrayList instances = new CopyOnWriteArrayList();

    private ActivePlugins() {
    }
}
