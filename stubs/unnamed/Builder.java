// Stand-in for datatransport's EventInternal.Builder (renamed copy); TransportEventBuilder is its only implementation.
package unnamed;

public interface Builder {
}
