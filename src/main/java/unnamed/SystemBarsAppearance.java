/*
 * Turns light status-bar and light navigation-bar appearance on or off through a
 * WindowInsetsController.
 */
package unnamed;

import android.view.WindowInsetsController;

public abstract class SystemBarsAppearance {
    public static void setLightStatusBars(WindowInsetsController controller) {
        // 8 is APPEARANCE_LIGHT_STATUS_BARS and 16 below is APPEARANCE_LIGHT_NAVIGATION_BARS.
        // Passing the flag as both value and mask sets only that bit.
        controller.setSystemBarsAppearance(8, 8);
    }

    public static void clearLightStatusBars(WindowInsetsController controller) {
        // A value of 0 under mask 8 clears only the light-status-bar bit and leaves other
        // appearance flags as they were.
        controller.setSystemBarsAppearance(0, 8);
    }

    public static void setLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(16, 16);
    }

    public static void clearLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, 16);
    }
}
