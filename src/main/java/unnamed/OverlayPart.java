/*
 * One region of the face overlay mesh: its name, first vertex and vertex count, and the
 * primitive mode it is drawn with (5 for a strip, 6 for a fan).
 */
package unnamed;

public final class OverlayPart {
    public final int mode;
    public final int start;
    public final int vertexCount;
    public final String name;

    public OverlayPart(int mode, int start, int vertexCount, String name) {
        this.mode = mode;
        this.start = start;
        this.vertexCount = vertexCount;
        this.name = name;
    }
}
