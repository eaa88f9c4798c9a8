/*
 * Callback that receives each SurfaceEvent passed to accept.
 */
package unnamed;

public interface EventConsumer {
    void accept(SurfaceEvent event);
}
