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
}
