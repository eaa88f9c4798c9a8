/*
 * Wraps an image-reader `TaskSource` or, when built from a config or with no arguments, collects
 * capture settings, depending on which constructor ran; the same fields hold different kinds of
 * objects in each role. In the reader role every call is forwarded to the delegate while holding
 * `lock`. Each image the delegate hands back is wrapped in an `ImageProxyWrapper`, counted in
 * `imageCount`, and given the one shared `ImageCloseCallback` as its close listener. In the settings
 * role, `lock` holds a set of sources, `delegate` holds `MutableOptions`, `surface` holds a
 * listener list and `options` holds a bundle, which `buildConfig` copies into a new
 * `ImageReaderConfig`.
 */
package unnamed;

import android.util.ArrayMap;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public final class ImageReaderWrapper implements TaskSource {
    public final Object lock;
    public Object delegate;
    /**
     * Counts images handed out in the reader role; the settings constructors start it at -1 or
     * take the config's value.
     */
    public int imageCount;
    public final Object surface;
    public boolean closed;
    public Object options;
    public Object frameListener;

    public ImageReaderWrapper(TaskSource imageReader) {
        this.lock = new Object();
        this.imageCount = 0;
        this.closed = false;
        // One listener instance is shared by every proxy this wrapper creates, and it receives
        // this wrapper.
        this.frameListener = new ImageCloseCallback(this, 1);
        this.delegate = imageReader;
        // The surface is read once here; `close` releases this cached reference, while
        // `getSurface` asks the delegate again each time.
        this.surface = imageReader.getSurface();
    }

    @Override
    public ImageSource acquireLatestImage() {
        synchronized (this.lock) {
            ImageSource image = ((TaskSource) this.delegate).acquireLatestImage();
            ImageProxy proxy;
            if (image != null) {
                // The count rises only when the delegate returns an image; a null result is passed
                // through and leaves the count unchanged.
                ++this.imageCount;
                proxy = new ImageProxyWrapper(image);
                proxy.setOnCloseListener((ImageCloseCallback) this.frameListener);
            } else {
                proxy = null;
            }

            return proxy;
        }
    }

    @Override
    public int getImageFormat() {
        synchronized (this.lock) {
            return ((TaskSource) this.delegate).getImageFormat();
        }
    }

    @Override
    public ImageSource acquireNextImage() {
        synchronized (this.lock) {
            // Works like `acquireLatestImage`, but asks the delegate for the next image instead of
            // the latest.
            ImageSource image = ((TaskSource) this.delegate).acquireNextImage();
            ImageProxy proxy;
            if (image != null) {
                ++this.imageCount;
                proxy = new ImageProxyWrapper(image);
                proxy.setOnCloseListener((ImageCloseCallback) this.frameListener);
            } else {
                proxy = null;
            }

            return proxy;
        }
    }

    @Override
    public void close() {
        synchronized (this.lock) {
            // Releasing the surface and closing the delegate both happen under the lock, so no
            // acquire can run between the two steps.
            Surface cached = (Surface) this.surface;
            if (cached != null) {
                cached.release();
            }

            ((TaskSource) this.delegate).close();
        }
    }

    @Override
    public int getHeight() {
        synchronized (this.lock) {
            return ((TaskSource) this.delegate).getHeight();
        }
    }

    /**
     * Copies a config into fresh containers, so later `addListener` calls don't change the
     * config's own lists; note that `frameListener` is never set on this path.
     */
    public ImageReaderWrapper(ImageReaderConfig config) {
        this.lock = new HashSet<>();
        this.delegate = MutableOptions.create();
        this.imageCount = -1;
        this.surface = new ArrayList<>();
        this.closed = false;
        this.options = MutableOptionBundle.empty();
        ((Set) this.lock).addAll(config.sources);
        this.delegate = MutableOptions.from(config.settings);
        this.imageCount = config.imageCount;
        ((ArrayList) this.surface).addAll(config.listeners);
        this.closed = config.closed;
        OptionBundle configOptions = config.options;
        ArrayMap map = new ArrayMap<>();

        // Copies entries one by one into a new `ArrayMap`; the map is new, but each value is the
        // same object reference as in the config.
        for (String key : (Set<String>) configOptions.values.keySet()) {
            map.put(key, configOptions.values.get(key));
        }

        this.options = new MutableOptionBundle(map);
    }

    @Override
    public void setOnImageAvailableListener(OnImageAvailableListener listener, Executor handler) {
        synchronized (this.lock) {
            ImageReaderWrapper inner = this;
            ((TaskSource) this.delegate).setOnImageAvailableListener(
                    new FrameListenerAdapter(7, inner, listener), handler);
        }
    }

    public void addAllListeners(Collection collection) {
        // Goes through `addListener`, so duplicates are skipped; for example, [a, b, a] adds only
        // a and b.
        for (CaptureListener item : (Collection<CaptureListener>) collection) {
            this.addListener(item);
        }
    }

    @Override
    public int getMaxImages() {
        synchronized (this.lock) {
            return ((TaskSource) this.delegate).getMaxImages();
        }
    }

    @Override
    public Surface getSurface() {
        synchronized (this.lock) {
            return ((TaskSource) this.delegate).getSurface();
        }
    }

    @Override
    public void flush() {
        synchronized (this.lock) {
            ((TaskSource) this.delegate).flush();
        }
    }

    @Override
    public int getWidth() {
        synchronized (this.lock) {
            return ((TaskSource) this.delegate).getWidth();
        }
    }


    /**
     * Takes a snapshot: the sources become a list in `HashSet` iteration order, not insertion
     * order, and the listener list and option map are copied. `frameListener` is passed as is, and
     * it is null unless the `TaskSource` constructor ran.
     */
    public ImageReaderConfig buildConfig() {
        Object captureStage = ImageReaderConfig.DEFAULT;
        ArrayList sources = new ArrayList<>((HashSet) this.lock);
        Options settings = Options.toImmutable((MutableOptions) this.delegate);
        int imageCount = this.imageCount;
        ArrayList listeners = new ArrayList<>((ArrayList) this.surface);
        boolean closed = this.closed;
        OptionBundle options = (MutableOptionBundle) this.options;
        OptionBundle copiedOptions = OptionBundle.EMPTY;
        ArrayMap map = new ArrayMap<>();

        for (String key : (Set<String>) options.values.keySet()) {
            map.put(key, options.values.get(key));
        }
        OptionBundle bundle = new OptionBundle(map);
        CaptureResult frame = (CaptureResult) this.frameListener;
        return new ImageReaderConfig(sources, settings, imageCount, listeners, closed, bundle, frame);
    }

    /**
     * Flushes the delegate and closes at once only when `imageCount` is 0, for example when no
     * image was ever acquired; otherwise this call leaves the reader open. The nested `close()`
     * takes the same monitor again, which Java allows.
     */
    public void markClosed() {
        synchronized (this.lock) {
            this.closed = true;
            ((TaskSource) this.delegate).flush();
            if (this.imageCount == 0) {
                this.close();
            }
        }
    }

    public void addListener(CaptureListener itemListener) {
        ArrayList listeners = (ArrayList) this.surface;
        // `contains` uses `equals`, so the list keeps insertion order with no equal entries.
        if (listeners.contains(itemListener)) return;
        listeners.add(itemListener);
    }

    public void applyParameters(MutableConfig parameters) {
        for (OptionKey key : (Set<OptionKey>) parameters.getKeys()) {
            Options options = (MutableOptions) this.delegate;
            try {
                // `IllegalArgumentException` is caught so that the insert below still runs for
                // every key.
                options.retrieveOption(key);
            } catch (IllegalArgumentException e) {
                // a missing option is not an error here
            }

            Object value = parameters.getValue(key);

            ((MutableOptions) this.delegate).insertOption(key, parameters.getPriority(key), value);
        }

    }

    /**
     * An empty settings builder: no sources or listeners, new options, `imageCount` of -1, not
     * closed.
     */
    public ImageReaderWrapper() {
        this.lock = new HashSet<>();
        this.delegate = MutableOptions.create();
        this.imageCount = -1;
        this.surface = new ArrayList<>();
        this.closed = false;
        this.options = MutableOptionBundle.empty();
    }
}
