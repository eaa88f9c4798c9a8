// Stands in for datatransport WorkScheduler (renamed copy).
package unnamed;

public interface WorkScheduler {
    void schedule(TransportContext context, int attempt, boolean force);
}
