// Stand-in for CameraX ImageAnalysisNonBlockingAnalyzer.CacheAnalyzingImageProxy (renamed copy):
// the image under analysis; once it is closed the analyzer takes its newest waiting image.
package unnamed;

import java.lang.ref.WeakReference;

public final class PendingFrame extends ImageProxy {
    public final WeakReference<LatestImageHolder> holder;

    public PendingFrame(ImageSource image, LatestImageHolder holder) {
        super(image);
        this.holder = new WeakReference<>(holder);
    }

    @Override
    public void close() {
        super.close();
        LatestImageHolder analyzer = holder.get();
        if (analyzer != null) {
            analyzer.executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (analyzer.lock) {
                        analyzer.pendingFrame = null;
                        ImageSource waiting = analyzer.pendingImage;
                        if (waiting != null) {
                            analyzer.pendingImage = null;
                            analyzer.runTask(waiting);
                        }
                    }
                }
            });
        }
    }
}
