// Stands in for CameraX ImageAnalysisAbstractAnalyzer (renamed copy): hands each image to the analyzer on its executor.
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public class TaskRunner {
    public Object lock = new Object();
    public ImageProxyConsumer callback;
    public Executor executor;
    /** Whether the analyzer is attached; a detached one closes images at once. */
    public volatile boolean active = true;

    /** Passes the image to the analyzer on its executor; without one the image is closed. */
    public void deliver(SizedImageProxy image) {
        ImageProxyConsumer target;
        Executor runOn;
        synchronized (lock) {
            target = callback;
            runOn = executor;
        }
        if (target == null || runOn == null) {
            image.close();
            return;
        }
        runOn.execute(new Runnable() {
            @Override
            public void run() {
                target.forward(image);
            }
        });
    }

    /** Takes the image to analyze from the reader; by default the latest one. */
    public ImageSource resolveRoot(TaskSource source) {
        return source.acquireLatestImage();
    }

    /** Drops any image held back for later; this base holds none. */
    public void onDetach() {
    }

    /** Handles an image taken from the reader; this base analyzes none and closes it. */
    public void runTask(ImageSource image) {
        image.close();
    }

    /** Runs the analyzer on the image on its executor; done once the analyzer has returned. */
    public ListenableFuture<Void> launch(ImageSource image) {
        ImageProxyConsumer target;
        Executor runOn;
        synchronized (lock) {
            target = callback;
            runOn = executor;
        }
        if (target == null || runOn == null) {
            return Futures.immediateFailedFuture(new CancellationException("No analyzer or executor currently set."));
        }
        SettableFuture<Void> done = SettableFuture.create();
        runOn.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    target.forward(new SizedImageProxy(image, null, image.getConfig()));
                    done.set(null);
                } catch (RuntimeException | Error e) {
                    done.setException(e);
                }
            }
        });
        return done;
    }
}
