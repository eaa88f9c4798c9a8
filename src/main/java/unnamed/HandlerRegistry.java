/*
 * Pairs an Android Handler with an initially empty, raw-typed HashMap, both public fields.
 */
package unnamed;

import android.os.Handler;

import java.util.HashMap;

public final class HandlerRegistry {
    public final Handler handler;
    public final HashMap handlers = new HashMap();

    public HandlerRegistry(Handler handler) {
        this.handler = handler;
    }
}
