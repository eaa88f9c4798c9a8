/*
 * A closeable whose behaviour is set by the constructor used. The parent-only form guards close
 * with an AtomicBoolean flag. The referent form keeps the referent weakly and registers a
 * CloseListener.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GuardedCloseable extends CloseableBase {
    public final Object ref;
    public final int kind;

    public GuardedCloseable(CloseableParent parent) {
        super(parent);
        this.kind = 1;
        this.ref = new AtomicBoolean(false);
    }

    public GuardedCloseable(CloseableParent parent, Referent referent) {
        super(parent);
        this.kind = 0;
        // The weak reference means this object does not keep the referent alive.
        this.ref = new WeakReference<>(referent);
        addCloseListener(new CloseListener(this, 0));
    }

    @Override
    public void close() {
        switch (kind) {
            // Kind 0 has no guard, so every call reaches super.close.
            default:
                super.close();
                break;
            case 1:
                // closes only once
                if (!((AtomicBoolean)ref).getAndSet(true)) {
                    super.close();
                }
                break;
        }
    }
}
