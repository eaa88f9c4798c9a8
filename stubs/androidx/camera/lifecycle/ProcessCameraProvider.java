// Stand-in for CameraX ProcessCameraProvider: one provider per process, ready at once; its camera is CameraSource's.
package androidx.camera.lifecycle;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class ProcessCameraProvider extends unnamed.CameraSource {
    private static ProcessCameraProvider instance;

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider();
        }
        return Futures.immediateFuture(instance);
    }
}
