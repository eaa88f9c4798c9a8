/*
 * Runnable that does one of two jobs, picked by the result code. Code 0 forwards a request to a
 * task holder, running it now or deferring it depending on network connectivity, and always
 * signals batch completion afterwards. Any other code writes a frame buffer's captured pixels,
 * per-frame CSV metadata and an info file into its output directory. The untyped fields change
 * meaning with the code: for 0 the owner is a TaskHolder, payload a Request, count a retry number
 * and extra a completion Runnable; otherwise the owner is a FrameBuffer, payload the metadata
 * text, count the frame count and extra the pixel buffer.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Runs either a request with its retry count, or the writing of captured frames and their
 * metadata to files.
 */
public final class CaptureTask implements Runnable {
    public final Object owner;
    public final Object payload;
    public final int count;
    public final Object extra;
    public final int result;

    public CaptureTask(Object owner, Object payload, int count, Object extra, int result) {
        this.owner = owner;
        this.payload = payload;
        this.count = count;
        this.extra = extra;
        this.result = result;
    }

    @Override
    public void run() {
        switch (result) {
            case 0:
                {
                    final TaskHolder taskHolder = ((TaskHolder) owner);
                    final Session2 session = taskHolder.session;
                    final Request request = (Request) payload;
                    final int retry = count;
                    final Runnable onBatchComplete = (Runnable) extra;
                    try {
                        final Session2 fallback = taskHolder.fallback;
                        // The fallback SessionRunnable is queued before the connectivity check, so
                        // it is submitted whether the request runs now or is deferred.
                        session.submit(new SessionRunnable(fallback, 0));
                        final ConnectivityManager connectivityManager =
                            (ConnectivityManager) taskHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {
                            // When connected, the request runs now with the same retry count. The
                            // finally block still runs the completion callback after this return.
                            taskHolder.runTask(request, retry);
                            return;
                        }
                        // No connection: hand the request over to the session instead.
                        session.submit(new DeferredTaskRunnable(taskHolder, request, retry));
                    } catch (TaskException ex) {
                        // A TaskException reports the request as failed with the retry count
                        // increased by one, e.g. retry 2 is delivered as 3.
                        taskHolder.callback.deliver(request, (retry + 1), false);
                    } finally {
                        // Runs on every exit path, including the early return and the exception,
                        // so the batch completion signal is not skipped.
                        onBatchComplete.run();
                    }
                }
                break;

            // Writes the frames, their metadata and an info file into the frame buffer's directory.
            default:
                final FrameBuffer fb = (FrameBuffer) owner;
                final ByteBuffer px = (ByteBuffer) extra;
                final String meta = (String) payload;
                final int n = count, w = fb.width, h = fb.height;
                final File dir = fb.outputDir;
                try {
                    dir.mkdirs();
                    try (FileChannel out = new FileOutputStream(new File(dir, "frames.rgba")).getChannel()) {
                        // The position is reset first because the buffer may have been read or
                        // filled elsewhere. Without it the write would start mid-buffer.
                        px.position(0);
                        // Only n frames are written, at four bytes per RGBA pixel. For example, 10
                        // frames of 64x48 give 10*64*48*4 = 122880 bytes.
                        px.limit(n * w * h * 4);
                        out.write(px);
                    }
                    // The header is a fixed list of columns followed by FrameBuffer.COLUMNS
                    // joined. The metadata rows are appended as given, after a newline.
                    CommonUtils.writeFile(new File(dir, "meta.csv"),
                        "i,displayTsMs,tier,latestSetTsMs,displayMinusLatestSetMs,latestSetReadyAgeMs,latEmaMs,clampPredicted,"
                            + CsvUtils.join(FrameBuffer.COLUMNS) + "\n" + meta);
                    CommonUtils.writeFile(new File(dir, "info.txt"),
                        "w=" + w + "\nh=" + h + "\nscale=4"
                            + "\nframes=" + n + "\ncam=" + fb.cameraWidth + "x" + fb.cameraHeight
                            + "\nunits: frames.rgba = RGBA8, GL rows bottom-up; lips u,v = preview UV of the DISPLAYED frame (GL, v up)\n");
                    dir.getAbsolutePath();
                } catch (Throwable e) {
                    // Write failures are ignored.
                }
                break;
        }
    }
}
