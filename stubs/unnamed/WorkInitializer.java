// Stands in for datatransport WorkInitializer (renamed copy): the event store and the work scheduler.
package unnamed;

public class WorkInitializer {
    public Object store;
    public Object scheduler;
}
