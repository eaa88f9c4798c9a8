// Stands in for CameraX's session options bundle (a renamed copy) that a ConfigWrapper carries; no
// member of it is called.
package unnamed;

public final class SessionOptions {
}
