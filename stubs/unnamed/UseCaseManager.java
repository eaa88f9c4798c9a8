// Stand-in for the CameraX camera2 use-case manager: attach state, repeating session, log.
package unnamed;

public class UseCaseManager {
    public RepeatingSession repeatingSession;
    public final UseCaseAttachState attachState = new UseCaseAttachState();

    public static String sessionId(RepeatingSession session) {
        return session.id;
    }

    public void debugLog(String message) {
    }

    public void updateSession() {
    }

    /** The camera's internal state as a number; a reset step reopens the session when it is 9. */
    public int cameraState;

    /** Adds or removes the metering use case as the attached ones need it (no device here). */
    public void resetState() {
    }

    /** Closes the current capture session and releases its surfaces (no device here). */
    public void releaseSurfaces() {
    }

    /** Opens a new capture session after a reset (no device here). */
    public void onResetComplete() {
    }
}
