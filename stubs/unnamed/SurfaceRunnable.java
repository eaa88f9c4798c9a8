// Stands in for the CameraX task that hands a surface request to the surface provider (renamed copy, kind 22).
package unnamed;

public final class SurfaceRunnable implements Runnable {
    public final int kind;
    public final SurfaceRequestHandler provider;
    public final SurfaceOutputRequest request;

    public SurfaceRunnable(int kind, SurfaceRequestHandler provider, SurfaceOutputRequest request) {
        this.kind = kind;
        this.provider = provider;
        this.request = request;
    }

    @Override
    public void run() {
        provider.configureOutput(request);
    }
}
