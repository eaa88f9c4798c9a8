/*
 * The frame's overlay geometry handed along with a frame: which overlays (an impostor and a head
 * model) are drawn over it at the output. Neither is set unless a look supplies one.
 */
package unnamed;

public final class FrameGeometry {
    public volatile boolean useImpostor;
    public volatile OverlayPass impostor;
    public volatile boolean useHead;
    public volatile OverlayPass head;
}
