// Stand-in for the datatransport scheduler: its backend registry, its executor and its logger.
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

public final class TransportManager {
    public static final Logger logger = Logger.getLogger("TransportManager");
    public final BackendRegistry backends;
    public final ExecutorService dispatcher;

    public TransportManager(BackendRegistry backends, ExecutorService dispatcher) {
        this.backends = backends;
        this.dispatcher = dispatcher;
    }
}
