/*
 * Bundles state meant for sharing across threads: volatile callback and initialized fields, a
 * LazyValue cache created with q60.R, an atomic loading flag starting false, and a plain monitor
 * object.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RenderGuard {
    public volatile FaceLandmarker2 callback;
    public volatile boolean initialized;
    public final LazyValue cache;
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public final Object lock = new Object();

    public RenderGuard() {
        q60 mode = q60.R;
        this.cache = new LazyValue(mode);
    }
}
