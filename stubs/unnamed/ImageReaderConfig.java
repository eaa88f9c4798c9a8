// Stands in for CameraX CaptureConfig (renamed copy): surfaces, options, template, callbacks and tags of one request.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImageReaderConfig {
    public static final Object DEFAULT = new Object();
    public final List sources;
    public final Options settings;
    public final int imageCount;
    public final List listeners;
    public final boolean closed;
    public final OptionBundle options;
    public final CaptureResult captureResult;

    public ImageReaderConfig(ArrayList sources, Options settings, int imageCount, ArrayList listeners, boolean closed, OptionBundle options, CaptureResult captureResult) {
        this.sources = Collections.unmodifiableList(sources);
        this.settings = settings;
        this.imageCount = imageCount;
        this.listeners = Collections.unmodifiableList(listeners);
        this.closed = closed;
        this.options = options;
        this.captureResult = captureResult;
    }
}
