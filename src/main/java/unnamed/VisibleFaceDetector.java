/*
 * Loads the visible-face TFLite model into a single-threaded TensorFlow Lite Interpreter. It also
 * preallocates native-order direct input and output buffers, plus landmark and score arrays, for
 * later use. The constructor times the model load and formats the elapsed milliseconds to one
 * decimal place.
 */
package unnamed;

import android.content.Context;

import com.gravix.effects.GravixGuard;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.tensorflow.lite.Interpreter;

public final class VisibleFaceDetector {
    public final Interpreter interpreter;
    public final ByteBuffer inputBuffer;
    public final byte[] inputBytes;
    public final float[] landmarks;
    public final ByteBuffer outputBuffer;
    public final float[] scores;
    public long lastTimestamp;
    public long lastLatency;

    public VisibleFaceDetector(final Context context) throws IOException {
        // The direct input buffer and the heap inputBytes array have the same length, 36864 bytes.
        this.inputBuffer = ByteBuffer.allocateDirect(36864).order(ByteOrder.nativeOrder());
        this.inputBytes = new byte[36864];
        this.outputBuffer = ByteBuffer.allocateDirect(3072).order(ByteOrder.nativeOrder());
        this.landmarks = new float[8];
        this.scores = new float[4];
        final Object[] elapsedMs = new Object[1];
        final long nanoTime = System.nanoTime();
        EffectsPackLoader.INSTANCE.loadNativeLibrary();
        final byte[] buffer = GravixGuard.INSTANCE.bytes(context, "models/visible_face_w32.tflite");
        // The model bytes are copied into a direct buffer in native order, the form the
        // Interpreter's ByteBuffer constructor takes. The rewind below resets the position to zero
        // so the model is read from its first byte.
        final ByteBuffer order = ByteBuffer.allocateDirect(buffer.length).order(ByteOrder.nativeOrder());
        order.put(buffer);
        ((Buffer) order).rewind();
        // The model now lives in the direct buffer, so the heap copy is wiped
        Arrays.fill(buffer, (byte) 0);
        Interpreter.Options options = new Interpreter.Options();
        options.setNumThreads(1);
        this.interpreter = new Interpreter(order, options);
        // Dividing nanoseconds by 1,000,000.0 gives fractional milliseconds. For example,
        // 12,345,678 ns becomes 12.345678, which the %.1f pattern formats as 12.3.
        elapsedMs[0] = (System.nanoTime() - nanoTime) / 1000000.0;
        CommonUtils.formatArgs(elapsedMs, 1, "%.1f");
    }
}
