// Stand-in for the CameraX result that names the SurfaceProvider it is about.
package unnamed;

public final class ResultWrapper {
    public final SurfaceProvider provider;

    public ResultWrapper(SurfaceProvider provider) {
        this.provider = provider;
    }
}
