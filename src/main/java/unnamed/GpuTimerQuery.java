/*
 * Measures GPU time per frame with a ring of four GL timer queries, so that no frame waits on its
 * own result. create() generates the query ids. Each frame, collectResults() first polls every
 * slot that is in flight and passes each finished timing to the callback. It then begins a new
 * query in the writeIndex slot if that slot is free. endQuery() ends the running query, marks its
 * slot in flight and moves to the next slot. destroy() deletes the ids. All calls are GL calls and
 * need the same current context.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.util.Arrays;

public final class GpuTimerQuery {
    public boolean started;

    public int writeIndex;

    public final ValueMapper callback;

    public final int[] queryIds = new int[4];

    public final boolean[] inFlight = new boolean[4];

    public final int[] resultBuffer = new int[1];

    public final int[] intBuffer = new int[1];

    public final int[] timeBuffer = new int[1];

    public GpuTimerQuery(ValueMapper callback) {
        this.callback = callback;
    }

    public final boolean collectResults() {
        if (!this.started) {
            return false;
        } else {
            // All four slots are polled, and any finished result is collected regardless of its
            // place in the ring.
            for (int i = 0; i < 4; ++i) {
                if (this.inFlight[i]) {
                    int queryId = this.queryIds[i];
                    GLES30.glGetQueryObjectuiv(queryId, GLES30.GL_QUERY_RESULT_AVAILABLE, this.resultBuffer, 0);
                    if (this.resultBuffer[0] != 0) {
                        this.inFlight[i] = false;
                        GLES20.glGetIntegerv(36795, this.intBuffer, 0); // GL_GPU_DISJOINT_EXT
                        // A nonzero disjoint flag means the timer values can't be trusted; the
                        // result is dropped, but the slot has already been freed above.
                        if (this.intBuffer[0] == 0) {
                            int queryId2 = this.queryIds[i];
                            GLES30.glGetQueryObjectuiv(queryId2, GLES30.GL_QUERY_RESULT, this.timeBuffer, 0);
                            // The result is read into an int, so the mask restores the unsigned
                            // 32-bit value: an int of -1 becomes 4294967295 ns instead of a
                            // negative time.
                            long elapsedNs = (long) this.timeBuffer[0] & 0xFFFFFFFFL;
                            this.callback.convert(elapsedNs);
                        }
                    }
                }
            }
            // If this slot is still in flight, the GPU is four frames behind; no query is begun
            // and false is returned, so only a true return leaves a query open for endQuery() to
            // close.
            if (this.inFlight[this.writeIndex]) {
                return false;
            } else {
                GLES30.glBeginQuery(35007, this.queryIds[this.writeIndex]); // GL_TIME_ELAPSED_EXT
                return true;
            }
        }
    }

    public final void create() {
        // A second create() is a no-op, so live query ids are never generated over.
        if (this.started) {
            return;
        }
        GLES30.glGenQueries(4, this.queryIds, 0);
        // Clears in-flight flags left from an earlier lifetime so they are not polled against the
        // new ids.
        Arrays.fill(this.inFlight, 0, this.inFlight.length, false);
        this.writeIndex = 0;
        this.started = true;
    }

    public final void endQuery() {
        GLES30.glEndQuery(35007); // GL_TIME_ELAPSED_EXT
        int i = this.writeIndex;
        this.inFlight[i] = true;
        // The ring wraps, e.g. slot 3 is followed by slot 0.
        this.writeIndex = (i + 1) % 4;
    }

    public final void destroy() {
        if (!this.started) {
            return;
        } else {
            GLES30.glDeleteQueries(4, this.queryIds, 0);
            // Flags are cleared so that a later create() starts with no slot marked in flight.
            Arrays.fill(this.inFlight, 0, this.inFlight.length, false);
            this.started = false;
        }
    }
}
