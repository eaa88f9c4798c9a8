// Stands in for a CameraX camera event listener marker interface (a renamed copy).
package unnamed;

public interface CameraEventListener {
}
