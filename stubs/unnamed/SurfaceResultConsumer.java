// Stand-in for the CameraX listener told the result of a surface request.
package unnamed;

public interface SurfaceResultConsumer {
    void accept(ResultWrapper result);
}
