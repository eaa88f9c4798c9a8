/*
 * Thin static wrappers for window and surface calls: creating an empty WindowInsets.Builder,
 * marking a SurfaceControl as not opaque, and setting a surface's layer to 1000 in a transaction.
 */
package unnamed;

import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class WindowSurfaceHelper {
   public static WindowInsets.Builder createInsetsBuilder() {
      return new WindowInsets.Builder();
   }

   public static void makeTranslucent(SurfaceControl.Builder builder) {
      builder.setOpaque(false);
   }

   public static void placeOnTop(SurfaceControl.Transaction transaction, SurfaceControl control) {
      // Among sibling surfaces, a higher layer value is drawn above lower ones.
      transaction.setLayer(control, 1000);
   }
}
