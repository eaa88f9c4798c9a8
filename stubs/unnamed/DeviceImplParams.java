// Stand-in for CameraX's CameraDeviceCompat impl params (renamed copy); the API 28 impl keeps nothing from it.
package unnamed;

public class DeviceImplParams {
}
