/*
 * Serves several roles through six untyped fields whose meaning depends on the method. build reads
 * them as transport event properties. buildSurfaceOutput reads a Size and an output config, then
 * stores a surface connection and a release handle. The session methods treat port as a lock and
 * two fields as committed and pending session sets. Callers must fill the fields with the types
 * the chosen method casts to, or a ClassCastException follows.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public final class TransportEventBuilder implements Builder {
    public Object transportName;
    public Object port;
    public Object encodedPayload;
    public Object eventMillis;
    public Object uptimeMillis;
    public Object autoMetadata;

    public TransportEventBuilder() {
    }

    /**
     * autoMetadata must already hold a HashMap; otherwise illegalState is reported and nothing is
     * stored.
     */
    public final void putMetadata(String key, String value) {
        HashMap map = (HashMap) this.autoMetadata;
        if (map != null) {
            map.put(key, value);
        } else {
            ErrorLog.illegalState("Property \"autoMetadata\" has not been set");
        }
    }

    /**
     * Collects the name of every missing required field, e.g. " eventMillis autoMetadata", and
     * reports them together; port is the only field allowed to be null.
     */
    public final TransportEvent build() {
        String str = "";
        if ((String) this.transportName == null) {
            str = " transportName";
        }
        if ((PayloadData) this.encodedPayload == null) {
            str = str.concat(" encodedPayload");
        }
        if ((Long) this.eventMillis == null) {
            str = str.concat(" eventMillis");
        }
        if ((Long) this.uptimeMillis == null) {
            str = str.concat(" uptimeMillis");
        }
        if ((HashMap) this.autoMetadata == null) {
            str = str.concat(" autoMetadata");
        }
        if (!str.isEmpty()) {
            ErrorLog.illegalState("Missing required properties:".concat(str));
            // Returns null after reporting if anything is missing.
            return null;
        }
        return new TransportEvent(
                (String) this.transportName,
                (Integer) this.port,
                (PayloadData) this.encodedPayload,
                (Long) this.eventMillis,
                (Long) this.uptimeMillis,
                (HashMap) this.autoMetadata
        );
    }

    public final SessionOutput buildSurfaceOutput() {
        // Uses texture name 0, with the default buffer size taken from the Size held in
        // eventMillis.
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        Size size = (Size) this.eventMillis;
        surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        Surface surface = new Surface(surfaceTexture);
        OutputBuilder create = OutputBuilder.create((OutputConfig) this.encodedPayload, size);
        create.settings.flags = 1;
        DeferredSurface connection = new SurfaceConnection(surface);
        // The new connection replaces transportName, so the attach call below uses it.
        this.transportName = connection;
        // Listens on a view of the termination future that does not pass on cancellation. A
        // SurfaceCompletion holding the surface and texture cleanup is registered to run on the
        // direct executor.
        com.google.common.util.concurrent.ListenableFuture settableFuture = com.google.common.util.concurrent.Futures.nonCancellationPropagating(connection.terminationFuture);
        SurfaceCleanup surfaceCleanup = new SurfaceCleanup(surface, surfaceTexture, 20, false);
        DirectExecutor directExecutor = CameraUtil.getInstance();
        settableFuture.addListener(new SurfaceCompletion(settableFuture, surfaceCleanup), directExecutor);
        create.attach((SurfaceConnection) this.transportName, RangeProfile.DEFAULT, -1);
        OutputRef releaseHandle = (OutputRef) this.autoMetadata;
        // Releases the handle from the previous call before a new one replaces it.
        if (releaseHandle != null) {
            releaseHandle.release();
        }
        OutputRef outputRef = new OutputRef(new ReleaseRunnable(this, 2));
        this.autoMetadata = outputRef;
        create.outputRef = outputRef;
        return create.build();
    }

    /**
     * Walks the sessions in getAllItems order, committed before pending, and stops at barrier
     * without touching it. Each earlier session has its deferred surfaces released and the list
     * set to null under its lock, so a repeat pass skips them; then its resources are released.
     */
    public final void releaseUntil(CaptureSession barrier) {
        List allItems = getAllItems();
        for (Object obj : allItems) {
            CaptureSession captureSession = (CaptureSession) obj;
            if (captureSession == barrier) {
                return;
            }
            synchronized (captureSession.lock) {
                List list = captureSession.deferredSurfaces;
                if (list != null) {
                    for (DeferredSurface deferredSurface : (List<DeferredSurface>) list) {
                        deferredSurface.release();
                    }
                    captureSession.deferredSurfaces = null;
                }
            }
            captureSession.resources.release();
        }
    }

    public final ArrayList getCommittedList() {
        // Copies under the port lock, so callers get a snapshot they can iterate without holding
        // the lock.
        synchronized (this.port) {
            return new ArrayList<>((LinkedHashSet) this.encodedPayload);
        }
    }

    public final ArrayList getAllItems() {
        ArrayList arrayList;
        // The nested synchronized block on the same monitor re-enters, since Java locks are
        // reentrant, so both snapshots come from one locked span.
        synchronized (this.port) {
            arrayList = new ArrayList();
            arrayList.addAll(getCommittedList());
            ArrayList pending;
            synchronized (this.port) {
                pending = new ArrayList<>((LinkedHashSet) this.uptimeMillis);
            }
            arrayList.addAll(pending);
        }
        return arrayList;
    }
}
