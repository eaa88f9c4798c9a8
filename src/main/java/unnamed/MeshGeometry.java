package unnamed;

/**
 * The base texture coordinates (u, v per vertex) of the engine's 5040-vertex output mesh, which
 * uploadModelMatrix maps into the current crop window.
 */
public final class MeshGeometry {
    public final float[] vertices = new float[5040 * 2];
}
