// Stands in for CameraX's InputConfigurationCompat API 31 implementation (a renamed copy).
package unnamed;

public final class WrapperImpl31 extends WrapperImpl {
    public WrapperImpl31(Object wrapped) {
        super(wrapped);
    }
}
