/*
 * Works as one of two things, chosen by constructor, and reuses the same fields for both. Built
 * empty or from a CaptureConfig, it is a mutable capture-config builder: lock holds the surface
 * set, delegate an options builder, acquiredCount the template type, outputs the callbacks, closed
 * the repeating flag and config the tags, and buildConfig snapshots them into a new CaptureConfig.
 * Built from an ImageReaderProxy, it forwards each overridden reader method under lock and wraps
 * every acquired image in a GuardedCloseable that reports closing to an ImageCloseListener. It
 * also counts acquired images, so requestClose closes at once only when none are out.
 */
package unnamed;

import android.util.ArrayMap;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public final class Dispatcher implements ImageReaderProxy {
    public final Object lock;
    public Object delegate;
    public int acquiredCount;
    public final Object outputs;
    public boolean closed;
    public Object config;
    public Object listener;

    public Dispatcher(CaptureConfig builder) {
        // In builder mode this HashSet of surfaces is also the lock field; a surface added twice
        // keeps a single entry.
        lock = new HashSet();
        delegate = OptionsBuilder.create();
        // Stays -1 until a template type is copied in; the builder constructors share these
        // defaults.
        acquiredCount = -1;
        outputs = new ArrayList();
        closed = false;
        config = PropertyMap.create();
        ((Set) lock).addAll(builder.surfaces);
        delegate = OptionsBuilder.copyOf(builder.options);
        acquiredCount = builder.templateType;
        ((ArrayList) outputs).addAll(builder.callbacks);
        closed = builder.repeating;
        PropertyBundle config1 = builder.tags;
        // Tags are copied entry by entry into a fresh ArrayMap, so the new PropertyMap does not
        // share the source bundle's map.
        ArrayMap map = new ArrayMap();
        for (String key : (Set<String>) config1.values.keySet()) {
            map.put(key, config1.values.get(key));
        }
        config = new PropertyMap(map);
    }

    public Dispatcher(ImageReaderProxy imageReader) {
        lock = new Object();
        acquiredCount = 0;
        closed = false;
        // Attached to every wrapped image; it is built with this dispatcher and the constant 1.
        listener = new ImageCloseListener(this, 1);
        delegate = imageReader;
        outputs = imageReader.getSurface();
    }

    public Dispatcher() {
        lock = new HashSet();
        delegate = OptionsBuilder.create();
        acquiredCount = -1;
        outputs = new ArrayList();
        closed = false;
        config = PropertyMap.create();
    }

    @Override
    public int getMaxImages() {
        synchronized (lock) {
            return ((ImageReaderProxy) delegate).getMaxImages();
        }
    }

    @Override
    public ImageProxy acquireLatestImage() {
        synchronized (lock) {
            ImageProxy image = ((ImageReaderProxy) delegate).acquireLatestImage();
            ForwardingImage wrapped = null;
            // A null from the reader is returned as null and leaves acquiredCount unchanged; only
            // real images are counted and wrapped.
            if (image != null) {
                acquiredCount++;
                wrapped = new GuardedCloseable(image);
                wrapped.addCloseListener((ImageCloseListener) listener);
            }
            return wrapped;
        }
    }

    public void addAllListeners(Collection collection) {
        for (CaptureListener captureListener : (Collection<CaptureListener>) collection) {
            addListener(captureListener);
        }
    }

    /**
     * Duplicates by equals are ignored, so addAllListeners also skips entries already present or
     * repeated within the collection.
     */
    public void addListener(CaptureListener captureListener) {
        ArrayList arrayList = (ArrayList) outputs;
        if (!arrayList.contains(captureListener)) {
            arrayList.add(captureListener);
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            // Releases the surface read at construction before closing the wrapped reader, both
            // while holding lock.
            if (((Surface) outputs) != null) {
                ((Surface) outputs).release();
            }
            ((ImageReaderProxy) delegate).close();
        }
    }

    @Override
    public void flush() {
        synchronized (lock) {
            ((ImageReaderProxy) delegate).flush();
        }
    }

    public void applyOptions(Options options) {
        // Copies each option of the given set, with the priority it has there, into this builder's
        // options; an IllegalArgumentException from first looking the key up in this builder is
        // swallowed.
        for (OptionKey key : (Set<OptionKey>) options.listOptions()) {
            OptionsBundle optionsBuilder = (OptionsBuilder) delegate;
            try {
                optionsBuilder.retrieveOption(key);
            } catch (IllegalArgumentException ignored) {
            }
            Object config = options.retrieveOption(key);
            ((OptionsBuilder) delegate).insertOption(key, options.getPriority(key), config);
        }
    }

    /**
     * Surfaces, callbacks and tags go into new collections, so later edits to this builder leave
     * the returned config's lists and tag map untouched; listener is passed last, cast to
     * CaptureResult.
     */
    public CaptureConfig buildConfig() {
        Object placeholder = CaptureConfig.DEFAULT;
        HashSet set = (HashSet) lock;
        ArrayList list = new ArrayList(set);
        OptionsBundle built = OptionsBundle.from((OptionsBuilder) delegate);
        int count = acquiredCount;
        ArrayList outputList = (ArrayList) outputs;
        ArrayList list2 = new ArrayList(outputList);
        boolean isClosed = closed;
        PropertyBundle props = (PropertyMap) config;
        PropertyBundle empty = PropertyBundle.EMPTY;
        ArrayMap map = new ArrayMap();
        for (String key : (Set<String>) props.values.keySet()) {
            map.put(key, props.values.get(key));
        }
        PropertyBundle copy = new PropertyBundle(map);
        CaptureResult listenerValue = (CaptureResult) listener;
        return new CaptureConfig(list, built, count, list2, isClosed, copy, listenerValue);
    }

    /**
     * Sets closed and flushes before checking the count; with images still out this call leaves
     * the reader open, and with none it closes it immediately.
     */
    public void requestClose() {
        synchronized (lock) {
            closed = true;
            ((ImageReaderProxy) delegate).flush();
            if (acquiredCount == 0) {
                close();
            }
        }
    }

    @Override
    public int getHeight() {
        synchronized (lock) {
            return ((ImageReaderProxy) delegate).getHeight();
        }
    }

    @Override
    public Surface getSurface() {
        synchronized (lock) {
            return ((ImageReaderProxy) delegate).getSurface();
        }
    }

    @Override
    public int getWidth() {
        synchronized (lock) {
            return ((ImageReaderProxy) delegate).getWidth();
        }
    }

    @Override
    public void setOnImageAvailableListener(EventConsumer consumer, Executor executor) {
        // The consumer is wrapped in a ListenerAdapter holding this dispatcher and the constant 7
        // before it reaches the reader.
        synchronized (lock) {
            ((ImageReaderProxy) delegate).setOnImageAvailableListener(new ListenerAdapter(7, this, consumer), executor);
        }
    }

    @Override
    public int getFormat() {
        synchronized (lock) {
            return ((ImageReaderProxy) delegate).getFormat();
        }
    }

    @Override
    public ImageProxy acquireNextImage() {
        synchronized (lock) {
            // Counts and wraps exactly as acquireLatestImage does; only the reader call differs.
            ImageProxy image = ((ImageReaderProxy) delegate).acquireNextImage();
            ForwardingImage wrapped = null;
            if (image != null) {
                acquiredCount++;
                wrapped = new GuardedCloseable(image);
                wrapped.addCloseListener((ImageCloseListener) listener);
            }
            return wrapped;
        }
    }
}
