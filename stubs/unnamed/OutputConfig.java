// Stand-in for CameraX UseCaseConfig (renamed copy): the configuration a session builder starts from.
package unnamed;

public interface OutputConfig {
}
