/*
 * Turns light status bar and light navigation bar appearance on or off. setSystemBarsAppearance
 * changes only the bits set in its second argument, the mask, to the values in the first.
 */
package unnamed;

import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
   // 8 is APPEARANCE_LIGHT_STATUS_BARS
   public static void setLightStatusBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(8, 8);
   }

   public static void clearLightStatusBars(WindowInsetsController controller) {
      // Value 0 with mask 8 clears only the light status bar bit and leaves the other appearance
      // flags unchanged.
      controller.setSystemBarsAppearance(0, 8);
   }

   // 16 is APPEARANCE_LIGHT_NAVIGATION_BARS
   public static void setLightNavigationBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(16, 16);
   }

   public static void clearLightNavigationBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(0, 16);
   }
}
