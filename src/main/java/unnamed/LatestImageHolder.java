package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * Feeds camera images to processing one at a time and keeps at most one newest waiting image. All
 * state changes happen under lock. When processing is inactive, each incoming image is closed at
 * once. When a frame is already being processed, only the newest waiting image is kept in
 * pendingImage. Otherwise the image becomes pendingFrame, launch() starts on it, and a listener
 * is attached to the result on the default executor. Every image handed in is either closed here
 * or held in pendingImage or pendingFrame. onDetach() closes and drops the waiting image.
 */
public final class LatestImageHolder extends TaskRunner {
    public ImageSource pendingImage;

    public PendingFrame pendingFrame;

    public final Object lock;

    public final Executor executor;

    @Override
    public final void onDetach() {
        try {
            Object lock = this.lock;
            synchronized (lock) {
                // Holding the lock keeps runTask from storing a new image while the old one is
                // being closed.
                AutoCloseable pending = (AutoCloseable) this.pendingImage;
                if (pending != null) {
                    pending.close();
                    this.pendingImage = (ImageSource) null;
                }

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final ImageSource resolveRoot(TaskSource scheduler) {
        ImageSource image = scheduler.acquireLatestImage();
        return image;
    }

    // Keeps only the newest image while a frame is being processed.
    @Override
    public final void runTask(ImageSource out) {
        try {
            Object lock = this.lock;
            synchronized (lock) {
                // active comes from TaskRunner; when it is off, images are released at once so the
                // source isn't starved of buffers.
                if (!active) {
                    out.close();
                } else {
                    if (this.pendingFrame != null) {
                        ImageSource latest;
                        // The newcomer is compared with the frame being processed: with that frame
                        // at 100, an image at 90 is closed, and an image at 130 replaces and
                        // closes any waiting image.
                        if (out.getConfig().getTimestamp() > this.pendingFrame.image.getConfig().getTimestamp()) {
                            AutoCloseable previous = (AutoCloseable) this.pendingImage;
                            if (previous != null) {
                                previous.close();
                            }

                            latest = out;
                        } else {
                            out.close();
                            latest = this.pendingImage;
                        }

                        this.pendingImage = latest;
                    } else {
                        // With nothing in progress, the image goes straight to processing instead
                        // of waiting.
                        PendingFrame frame = new PendingFrame(out, this);
                        this.pendingFrame = frame;
                        ListenableFuture future = this.launch(frame);
                        ResultAdapter adapter = new ResultAdapter(frame, 24);
                        DirectExecutor executor1 = CommonUtils.getDefaultExecutor();
                        CallbackListener localListener = new CallbackListener(future, adapter);
                        // The listener runs when the result completes, so the next frame starts
                        // from the result's completion and not from here.
                        future.addListener(localListener, executor1);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public LatestImageHolder(Executor renderExecutor) {
        super();
        this.lock = new Object();
        this.executor = renderExecutor;
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
