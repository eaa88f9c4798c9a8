// Stand-in for CameraX's CameraInfoInternal interface (renamed copy) as VirtualCamera hands it out.
package unnamed;

public interface InternalCameraControl {
}
