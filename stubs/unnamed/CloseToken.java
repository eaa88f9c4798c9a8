// Stand-in for the scope a CameraX close action is handed when it runs (renamed copy); the
// close actions here do not read it.
package unnamed;

public interface CloseToken {
}
