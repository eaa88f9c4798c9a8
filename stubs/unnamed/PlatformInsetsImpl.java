// Stand-in for androidx.core's WindowInsetsCompat.Impl20..Impl29 chain (renamed copy): the impl
// behind a WindowInsetsCompat that holds the platform insets.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class PlatformInsetsImpl {
    public final WindowInsetsCompat host;
    public final WindowInsets platformInsets;
    public WindowInsetsCompat rootWindowInsets;

    public PlatformInsetsImpl(WindowInsetsCompat host, WindowInsets platformInsets) {
        this.host = host;
        this.platformInsets = platformInsets;
    }

    /** Copies the root view's insets and bounds into these insets; the stand-in keeps none. */
    public void applyToView(View view) {
    }

    /** Below API 30 the platform cannot tell, so every type counts as visible. */
    public boolean isTypeVisible(int type) {
        return true;
    }

    public void setRootWindowInsets(WindowInsetsCompat rootWindowInsets) {
        this.rootWindowInsets = rootWindowInsets;
    }
}
