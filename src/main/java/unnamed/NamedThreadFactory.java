/*
 * Creates plain threads named with a fixed prefix plus a running counter, so the first is
 * flutter-worker-0, the next flutter-worker-1, and so on.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public int threadCount;
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        StringBuilder name = new StringBuilder("flutter-worker-");
        int count = this.threadCount++;
        name.append(count);
        thread.setName(name.toString());
        return thread;
    }
}
