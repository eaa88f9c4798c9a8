// Stands in for CameraX UseCaseConfigFactory (renamed copy).
package unnamed;

public interface ConfigProvider {
    MutableConfig getConfig(int captureType, int captureMode);
}
