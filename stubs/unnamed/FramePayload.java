// Stands in for the frame payload type that SizedFrame carries; no member of it is used anywhere.
package unnamed;

public interface FramePayload {
}
