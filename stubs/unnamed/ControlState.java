// Stands in for the CameraX control state that SessionPair holds (renamed copy); no member of it is used.
package unnamed;

public interface ControlState {
}
