package unnamed;

/**
 * Takes the output frames of the engine (SessionHolder.renderOutput): the ring slot, its texture
 * and size, the GL fence to wait on before reading it, and the frame time in ns.
 */
public interface FrameEncoder {
    void submit(int slot, int texture, int width, int height, long fence, long timestampNs);
}
