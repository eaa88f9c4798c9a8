// Stand-in for a CameraX closeable resource type (renamed copy) that a close action holds.
package unnamed;

public interface ResourceHandle extends AutoCloseable {
}
