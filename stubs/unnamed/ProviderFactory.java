// Stands in for the ProcessCameraProvider.getInstance lambda (renamed copy): hands the started
// runtime and the application context to the shared provider and returns that provider.
package unnamed;

import android.content.Context;

public final class ProviderFactory {
    public final Context context;
    public final int kind;

    public ProviderFactory(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public CameraSource apply(Object runtime) {
        CameraProviderHolder holder = CameraProviderHolder.INSTANCE;
        holder.provider.cameraInfo = (CameraRuntime) runtime;
        holder.context = context;
        return holder.provider;
    }
}
