// Stands in for androidx.core's WindowInsetsCompat (renamed copy), as the window-insets helper
// builds it: a wrapper around the platform WindowInsets.
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final WindowInsets insets;

    public WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /** The impl of insets made by toWindowInsetsCompat (null for the plain wrapper). */
    public PlatformInsetsImpl impl;

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        WindowInsetsCompat compat = new WindowInsetsCompat(java.util.Objects.requireNonNull(insets));
        compat.impl = new PlatformInsetsImpl(compat, insets);
        return compat;
    }
}
