// Stands in for CameraX ImageAnalysisAbstractAnalyzer (renamed copy): hands each image to the analyzer on its executor.
package unnamed;

import java.util.concurrent.Executor;

public class TaskRunner {
    public Object lock = new Object();
    public ImageProxyConsumer callback;
    public Executor executor;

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
}
