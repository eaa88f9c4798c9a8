// Stands in for the resolver that starts CameraX for ProcessCameraProvider (renamed copy); the
// stand-in camera has nothing to start, so the runtime is handed on at once.
package unnamed;

public final class InitResolver implements Awaitable {
    public final int kind;
    public final CameraProviderHolder holder;
    public final CameraRuntime runtime;

    public InitResolver(int kind, CameraProviderHolder holder, CameraRuntime runtime) {
        this.kind = kind;
        this.holder = holder;
        this.runtime = runtime;
    }

    @Override
    public Object awaitResult(Completer completer) {
        completer.set(runtime);
        return "ProcessCameraProvider-initializeCameraX";
    }
}
