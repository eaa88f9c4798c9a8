/* Reads a shader or text asset by path for the output holder (the engine's readAsset). */
package unnamed;

public interface TimingSink {
    Object loadShaderSource(String path);
}
