// Stands in for CameraX Threads (renamed copy): main-thread checks and hand-off.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class GfxSchemaLoader {
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
