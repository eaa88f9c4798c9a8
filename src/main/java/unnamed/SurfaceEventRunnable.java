/*
 * Runnable that sends the consumer one SurfaceEvent for its surface. Event type 0 maps to event
 * code 3, and any other type maps to code 4.
 */
package unnamed;

import android.view.Surface;

/**
 * Passes a surface event for the given surface to a consumer.
 */
public final class SurfaceEventRunnable implements Runnable {

    public final int eventType;
    public final EventConsumer consumer;
    public final Surface surface;

    public SurfaceEventRunnable(EventConsumer consumer, Surface surface, int eventType) {
        this.eventType = eventType;
        this.consumer = consumer;
        this.surface = surface;
    }

    @Override
    public void run() {
        switch (eventType) {
            case 0:
                consumer.accept(new SurfaceEvent(3, surface));
                break;
            // Every nonzero eventType, including negative ones, ends up here.
            default:
                consumer.accept(new SurfaceEvent(4, surface));
                break;
        }
    }
}
