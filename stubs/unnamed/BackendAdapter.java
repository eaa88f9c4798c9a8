// Stand-in for a datatransport backend that adapts an event before it is sent.
package unnamed;

public interface BackendAdapter extends TransportBackend {
    EventPayload adapt(EventPayload payload);
}
