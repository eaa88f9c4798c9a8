// Stand-in for CameraX's ImageCapturePixelHDRPlusQuirk (androidx.camera.camera2), named only as a quirk class.
package androidx.camera.camera2.internal.compat.quirk;

public class ImageCapturePixelHDRPlusQuirk {
}
