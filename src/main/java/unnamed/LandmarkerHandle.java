/*
 * A face landmarker that FaceTracker keeps for the live path; FaceLandmarkDetector is the one
 * implementation.
 */
package unnamed;

public interface LandmarkerHandle {
}
