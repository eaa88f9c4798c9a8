/* An overlay drawn over the composited output frame, with the output's crop and flip. */
package unnamed;

public interface OverlayPass {
    void draw(int width, int height, boolean flipX, float scaleX, float scaleY, float offsetX, float offsetY);
}
