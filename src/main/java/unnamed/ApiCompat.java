/*
 * Static pass-through wrappers over Android framework calls: async Handler creation, the main
 * executor, display cutout safe insets, an Icon's resource id, and delayed posting with a token.
 * Each method makes one framework call and adds no logic of its own.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;

import java.util.concurrent.Executor;

public abstract class ApiCompat {
   public static Handler createAsyncHandler(Looper looper) {
      return Handler.createAsync(looper);
   }

   public static Executor getMainExecutor(Context context) {
      return context.getMainExecutor();
   }

   public static int safeTopInset(DisplayCutout cutout) {
      return cutout.getSafeInsetTop();
   }

   public static int safeBottomInset(DisplayCutout cutout) {
      return cutout.getSafeInsetBottom();
   }

   public static int safeLeftInset(DisplayCutout cutout) {
      return cutout.getSafeInsetLeft();
   }

   public static int safeRightInset(DisplayCutout cutout) {
      return cutout.getSafeInsetRight();
   }

   /**
    * The argument is typed Object and cast to Icon, so any other type throws ClassCastException.
    */
   public static int getIconResId(Object icon) {
      return ((Icon) icon).getResId();
   }

   public static Handler createAsyncHandlerCompat(Looper looper) {
      return Handler.createAsync(looper);
   }

   /**
    * The string token tags the posted message, so a later token-based removal on the same Handler
    * can cancel it.
    */
   public static boolean postDelayedWithToken(Handler handler, RetryTask task, long delayMillis) {
      return handler.postDelayed(task, "retry_token", delayMillis);
   }
}
