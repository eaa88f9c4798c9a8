package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** A debug capture: the next frameCount frames are to be written into directory. */
public final class BufferBinding {
    public final File directory;
    public final int frameCount;
    public final AtomicInteger captured = new AtomicInteger();

    public BufferBinding(File directory, int frameCount) {
        this.directory = directory;
        this.frameCount = frameCount;
    }

    /** Claims the next frame slot, or -1 once frameCount frames are taken. */
    public final int nextIndex() {
        int index = captured.getAndIncrement();
        return index < frameCount ? index : -1;
    }
}
