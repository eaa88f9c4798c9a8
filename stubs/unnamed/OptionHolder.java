// Stands in for CameraX ReadableConfig.getConfig (renamed copy).
package unnamed;

public interface OptionHolder {
    Options getOptions();
}
