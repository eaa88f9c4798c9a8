// Stand-in for a datatransport event.
package unnamed;

public class EventPayload {
}
