// Stand-in for androidx.core's ActivityCompat: the permission request, on the platform's own API.
package androidx.core.app;

import android.app.Activity;

public final class ActivityCompat {
  private ActivityCompat() {}

  public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
    activity.requestPermissions(permissions, requestCode);
  }
}
