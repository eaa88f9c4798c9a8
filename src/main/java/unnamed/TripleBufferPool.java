/*
 * Tracks three ByteBuffer slots, each with a state, a timestamp and an atomic status, plus read
 * and write indices and a pending count. The constructor makes one FrameRunnable per slot, passing
 * the pool, the slot index and 3.
 */
package unnamed;

import android.os.HandlerThread;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicIntegerArray;

public final class TripleBufferPool {
   public int readIndex;
   public int writeIndex;
   public int pendingCount;
   public HandlerThread workerThread;
   public volatile long lastTimestamp;
   public final int[] bufferStates = new int[3];
   public final long[] bufferTimestamps = new long[3];
   public final AtomicIntegerArray bufferStatus = new AtomicIntegerArray(3);
   public final ByteBuffer[] buffers = new ByteBuffer[3];

   public TripleBufferPool(VideoRenderer renderer) {
      new AtomicIntegerArray(4);
      Runnable[] runnables = new Runnable[3];

      for (int index = 0; index < 3; index++) {
         runnables[index] = new FrameRunnable(this, index, 3);
      }
   }
}
