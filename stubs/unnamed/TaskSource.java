// Stands in for CameraX ImageReaderProxy (renamed copy), as the image reader wrapper forwards it.
package unnamed;

import android.view.Surface;

import java.util.concurrent.Executor;

public interface TaskSource {
    ImageSource acquireLatestImage();

    ImageSource acquireNextImage();

    int getImageFormat();

    int getWidth();

    int getHeight();

    int getMaxImages();

    Surface getSurface();

    void setOnImageAvailableListener(OnImageAvailableListener listener, Executor executor);

    void flush();

    void close();
}
