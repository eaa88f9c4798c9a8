// Stand-in for CameraX's ConfigureSurfaceToSecondarySessionFailQuirk (androidx.camera.camera2), named only as a quirk class.
package androidx.camera.camera2.internal.compat.quirk;

public class ConfigureSurfaceToSecondarySessionFailQuirk {
}
