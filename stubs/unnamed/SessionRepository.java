// Stand-in for CameraX's CaptureSessionRepository (renamed copy): the capture sessions being created and those open, under one lock.
package unnamed;

import java.util.LinkedHashSet;

public class SessionRepository {
    public final Object lock = new Object();
    public final LinkedHashSet pendingSessions = new LinkedHashSet();
    public final LinkedHashSet activeSessions = new LinkedHashSet();
}
