/*
 * Immutable holder pairing a frame payload with its width and height.
 */
package unnamed;

public final class SizedFrame {
    public final int width;
    public final int height;
    public final FramePayload payload;

    public SizedFrame(int width, int height, FramePayload payload) {
        this.width = width;
        this.height = height;
        this.payload = payload;
    }
}
