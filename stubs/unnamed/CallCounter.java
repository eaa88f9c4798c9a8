// Stand-in for a library counter of hook calls.
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class CallCounter {
    private CallCounter() {
    }

    public static final AtomicInteger COUNT = new AtomicInteger();
}
