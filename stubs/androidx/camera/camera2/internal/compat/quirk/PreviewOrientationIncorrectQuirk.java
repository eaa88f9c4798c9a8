// Stand-in for CameraX's PreviewOrientationIncorrectQuirk (androidx.camera.camera2), named only as a quirk class.
package androidx.camera.camera2.internal.compat.quirk;

public class PreviewOrientationIncorrectQuirk {
}
