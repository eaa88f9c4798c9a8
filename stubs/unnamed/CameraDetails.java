// Stand-in for CameraX's CameraInfoInternal (renamed copy) as its adapters read it.
package unnamed;

public interface CameraDetails {
    CameraGlState getCameraInfo();
}
