package unnamed;

import android.os.HandlerThread;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * The output holder's pixel-buffer reader (SessionHolder.tracker): three PBO slots with their
 * fences, states (2 and 3 mean mapped) and mapped buffers, the framebuffer, texture and program it
 * reads through, and the reader thread; all stay empty until a read-back is set up. It keeps the
 * asset reader the holder was made with.
 */
public final class TimingTracker {
    public final TimingSink sink;
    public HandlerThread thread;
    public final long[] fences = new long[3];
    public final AtomicIntegerArray states = new AtomicIntegerArray(3);
    public final int[] buffers = new int[3];
    public final ByteBuffer[] mappedBuffers = new ByteBuffer[3];
    public int framebuffer;
    public int texture;
    public int program;

    public TimingTracker(TimingSink sink) {
        this.sink = sink;
    }
}
