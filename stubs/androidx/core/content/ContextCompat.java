// Stand-in for androidx.core's ContextCompat: the members used, on the platform's own APIs.
package androidx.core.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Process;
import java.util.concurrent.Executor;

public final class ContextCompat {
  public static final int RECEIVER_EXPORTED = Context.RECEIVER_EXPORTED;

  private ContextCompat() {}

  public static int checkSelfPermission(Context context, String permission) {
    return context.checkPermission(permission, Process.myPid(), Process.myUid());
  }

  public static Executor getMainExecutor(Context context) {
    return context.getMainExecutor();
  }

  public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter,
      String broadcastPermission, Handler scheduler, int flags) {
    // Flags pass unchecked; androidx's ContextCompat throws unless exactly one export flag is set.
    return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
  }
}
