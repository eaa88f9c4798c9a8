/*
 * Holds a static lock object and a static hash map for shared use.
 */
package unnamed;

import java.util.HashMap;

public abstract class SharedState {
    public static final Object LOCK = new Object();
    public static final HashMap cache = new HashMap();
}
