// Stand-in for the datatransport task that persists a scheduled event; it stores nothing here.
package unnamed;

public final class EventTask implements Runnable {
    public final TransportManager manager;
    public final Request request;
    public final EventPayload payload;
    public final int kind;

    public EventTask(TransportManager manager, Request request, EventPayload payload, int kind) {
        this.manager = manager;
        this.request = request;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
    }
}
