// Stand-in for the CameraX value handed to a ResultListener.
package unnamed;

public class ResultData {
}
