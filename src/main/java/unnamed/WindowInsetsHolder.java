/*
 * Wraps platform WindowInsets in an implementation object chosen once, in the constructor, from
 * Build.VERSION.SDK_INT. equals and hashCode both delegate to that object, so two holders are
 * equal exactly when their implementations are. wrap rejects null insets before it constructs
 * anything.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsets;

import java.util.Objects;

public final class WindowInsetsHolder {
    public final InsetsImpl impl;

    static {
        // Reads the sentinel field of the implementation class that matches the running API level
        // and discards the value.
        int i = Build.VERSION.SDK_INT;
        if (i >= 34) {
            int sentinel = InsetsImpl34.sentinel;
        } else if (i >= 30) {
            int sentinel = InsetsImpl30.sentinel;
        } else {
            int sentinel = InsetsImpl.sentinel;
        }
    }

    public WindowInsetsHolder() {
        // The no-argument form builds the base InsetsImpl without any WindowInsets.
        this.impl = new InsetsImpl(this);
    }

    public static WindowInsetsHolder wrap(WindowInsets windowInsets) {
        return new WindowInsetsHolder(Objects.requireNonNull(windowInsets));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsHolder)) {
            return false;
        }
        return Objects.equals(this.impl, ((WindowInsetsHolder) obj).impl);
    }

    @Override
    public final int hashCode() {
        InsetsImpl impl = this.impl;
        if (impl == null) {
            return 0;
        }
        return impl.hashCode();
    }

    /**
     * Picks the newest implementation the device supports. For example, API 32 gets InsetsImpl31
     * and API 27 gets InsetsImpl20.
     */
    public WindowInsetsHolder(WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT >= 34) {
            this.impl = new InsetsImpl34(this, windowInsets);
            return;
        }
        if (Build.VERSION.SDK_INT >= 31) {
            this.impl = new InsetsImpl31(this, windowInsets);
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new InsetsImpl30(this, windowInsets);
            return;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            this.impl = new InsetsImpl29(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 28) {
            this.impl = new InsetsImpl28(this, windowInsets);
        } else {
            this.impl = new InsetsImpl20(this, windowInsets);
        }
    }
}
