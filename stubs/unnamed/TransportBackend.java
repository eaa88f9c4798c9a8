// Stand-in for a datatransport backend.
package unnamed;

public interface TransportBackend {
}
