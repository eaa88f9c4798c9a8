// Stand-in for a CameraX camera2 request object handed to a ResultCallback with its result.
package unnamed;

public class CameraRequest {
}
