/*
 * One part of the outline mesh: its kind ("oval", "collar" or "hole"), the region it follows,
 * and its first vertex and vertex count.
 */
package unnamed;

public final class MeshPart {
    public final int mode;
    public final String kind;
    public final String region;
    public final int start;
    public final int count;

    public MeshPart(int mode, String kind, String region, int start, int count) {
        this.mode = mode;
        this.kind = kind;
        this.region = region;
        this.start = start;
        this.count = count;
    }
}
