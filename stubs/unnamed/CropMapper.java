// Stand-in for a CameraX crop-rect mapper; ValueConverter only takes it as a constructor argument.
package unnamed;

public final class CropMapper {
}
