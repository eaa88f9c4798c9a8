// Stand-in for a CameraX close-action interface (renamed copy): closes the resource it holds.
package unnamed;

public interface CloseCallback {
    void closeResource(CloseToken scope) throws Exception;
}
