// Stand-in for a library runner that flags while one of its tasks runs.
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncRunner {
    public final AtomicBoolean running = new AtomicBoolean(false);
}
