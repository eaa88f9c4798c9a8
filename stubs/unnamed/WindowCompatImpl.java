// Stands in for androidx.core WindowCompat's Api30Impl and Api35Impl (renamed copy): whether the
// decor view fits the system windows, on the platform's own API.
package unnamed;

import android.view.View;
import android.view.Window;

public final class WindowCompatImpl {
    private WindowCompatImpl() {
    }

    public static void setDecorFitsApi30(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }

    /** From API 35 the layout-stable flag is kept in step with the platform call. */
    public static void setDecorFitsApi35(Window window, boolean decorFitsSystemWindows) {
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(decorFitsSystemWindows
                ? visibility & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                : visibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
