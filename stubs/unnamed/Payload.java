// Stands in for the payload type that TimedEntry carries; no member of it is used anywhere.
package unnamed;

public interface Payload {
}
