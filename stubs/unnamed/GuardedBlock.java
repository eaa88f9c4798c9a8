// Stands in for datatransport SynchronizationGuard.CriticalSection (renamed copy).
package unnamed;

public interface GuardedBlock {
    Object loadContexts();
}
