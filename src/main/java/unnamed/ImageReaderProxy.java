package unnamed;

import android.view.Surface;

import java.util.concurrent.Executor;

/**
 * Source of camera frames, notifying a listener when a new image is available.
 */
public interface ImageReaderProxy {

    int getWidth();

    int getHeight();

    int getFormat();

    int getMaxImages();

    Surface getSurface();

    /**
     * The listener runs on the supplied executor whenever a new image is available.
     */
    void setOnImageAvailableListener(ImageAvailableListener listener, Executor executor);

    ImageSource acquireLatestImage();


    ImageSource acquireNextImage();


    void close();


    void flush();

}
