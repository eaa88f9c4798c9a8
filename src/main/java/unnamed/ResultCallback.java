/*
 * Receives a result object together with the CameraRequest it belongs to.
 */
package unnamed;

public interface ResultCallback {
    void onResult(Object resultData, CameraRequest request);
}
