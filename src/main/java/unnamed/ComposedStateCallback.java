/*
 * Fans camera device state changes out to listeners or to capture sessions, depending on which
 * constructor built it. Mode 0 copies a callback list and forwards each event to every entry in
 * order. Mode 1 shares a TransportEventBuilder's session sets and its port lock. On close,
 * disconnect or error it first submits a task over the active sessions. It then empties the
 * builder's sets and releases each session's deferred surfaces and resources. Open events are
 * ignored in mode 1.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class ComposedStateCallback extends CameraDevice.StateCallback {
    /**
     * The constructors set this to 0 or 1. It decides whether delegate is an ArrayList of
     * callbacks (0) or a TransportEventBuilder (any other value).
     */
    public final int mode;
    public final Object delegate;

    /**
     * Only valid in mode 1. The unchecked casts throw ClassCastException if delegate or a
     * collected item has another type.
     */
    public void closeSessions() {
        ArrayList arrayList;
        TransportEventBuilder transportEventBuilder = (TransportEventBuilder) this.delegate;
        // The snapshot and the three clears happen under one hold of the port lock. Other code
        // synchronized on port therefore never sees the sets half cleared.
        synchronized (transportEventBuilder.port) {
            arrayList = transportEventBuilder.getAllItems();
            ((LinkedHashSet) transportEventBuilder.uptimeMillis).clear();
            ((LinkedHashSet) transportEventBuilder.encodedPayload).clear();
            ((LinkedHashSet) transportEventBuilder.eventMillis).clear();
        }
        // The release work runs outside the port lock. It needs only the local snapshot.
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object obj2 = arrayList.get(i);
            i++;
            CaptureSession captureSession = (CaptureSession) obj2;
            synchronized (captureSession.lock) {
                List list = captureSession.deferredSurfaces;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((DeferredSurface) it.next()).release();
                    }
                    // Setting the list to null makes a repeated close skip the release loop
                    // through the null check.
                    captureSession.deferredSurfaces = null;
                }
            }
            // The session resources are released outside the session lock, even when there was nothing to
            // cancel.
            captureSession.resources.release();
        }
    }

    @Override
    public final void onClosed(CameraDevice cameraDevice) {
        // In mode 0, listeners are called in the order they were given. An exception from one
        // listener stops the ones after it.
        switch (this.mode) {
            case 0:
                ArrayList arrayList = (ArrayList) this.delegate;
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object obj = arrayList.get(i);
                    i++;
                    ((CameraDevice.StateCallback) obj).onClosed(cameraDevice);
                }
                return;
            default:
                // This must run before closeSessions. It reads the uptimeMillis and encodedPayload
                // sets, which closeSessions then clears; in the other order the task would get an
                // empty set.
                stopRepeatingSessions();
                closeSessions();
                return;
        }
    }

    private final void onDeviceIgnored(CameraDevice cameraDevice) {
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        switch (this.mode) {
            case 0:
                ArrayList arrayList = (ArrayList) this.delegate;
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object obj = arrayList.get(i);
                    i++;
                    ((CameraDevice.StateCallback) obj).onDisconnected(cameraDevice);
                }
                return;
            default:
                stopRepeatingSessions();
                closeSessions();
                return;
        }
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int i) {
        switch (this.mode) {
            case 0:
                ArrayList arrayList = (ArrayList) this.delegate;
                int size = arrayList.size();
                int i2 = 0;
                while (i2 < size) {
                    Object obj = arrayList.get(i2);
                    i2++;
                    ((CameraDevice.StateCallback) obj).onError(cameraDevice, i);
                }
                return;
            default:
                stopRepeatingSessions();
                // The union of the two sets is a LinkedHashSet, so a session found in both is
                // passed once and insertion order is kept. The eventMillis set is not included.
                LinkedHashSet linkedHashSet = new LinkedHashSet();
                synchronized (((TransportEventBuilder) this.delegate).port) {
                    linkedHashSet.addAll((LinkedHashSet) ((TransportEventBuilder) this.delegate).uptimeMillis);
                    linkedHashSet.addAll((LinkedHashSet) ((TransportEventBuilder) this.delegate).encodedPayload);
                }
                ((ExposureConfig) ((TransportEventBuilder) this.delegate).transportName).execute(new SessionErrorTask(linkedHashSet, i));
                // This runs after the error task is submitted, for the same reason as in onClosed.
                closeSessions();
                return;
        }
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        switch (this.mode) {
            case 0:
                ArrayList arrayList = (ArrayList) this.delegate;
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object obj = arrayList.get(i);
                    i++;
                    ((CameraDevice.StateCallback) obj).onOpened(cameraDevice);
                }
                return;
            // Mode 1 has nothing to do when the device opens.
            default:
                return;
        }
    }

    /**
     * The sets are copied under the lock, and the task gets the copy. Later changes to the
     * builder's sets do not reach a task that has already been submitted.
     */
    public void stopRepeatingSessions() {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        synchronized (((TransportEventBuilder) this.delegate).port) {
            linkedHashSet.addAll((LinkedHashSet) ((TransportEventBuilder) this.delegate).uptimeMillis);
            linkedHashSet.addAll((LinkedHashSet) ((TransportEventBuilder) this.delegate).encodedPayload);
        }
        ((ExposureConfig) ((TransportEventBuilder) this.delegate).transportName).execute(new SessionCloseTask(linkedHashSet));
    }

    /**
     * Copies the caller's list, dropping EmptyStateCallback instances. Later changes to the
     * caller's list do not affect dispatch.
     */
    public ComposedStateCallback(ArrayList arrayList) {
        this.mode = 0;
        this.delegate = new ArrayList();
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            CameraDevice.StateCallback stateCallback = (CameraDevice.StateCallback) obj;
            // For example, a list of [a, EmptyStateCallback, b] dispatches to a and then to b.
            if (!(stateCallback instanceof EmptyStateCallback)) {
                ((ArrayList) this.delegate).add(stateCallback);
            }
        }
    }

    /**
     * This keeps a reference, not a copy. The sets and lock stay shared with every other user of
     * the builder.
     */
    public ComposedStateCallback(TransportEventBuilder transportEventBuilder) {
        this.mode = 1;
        this.delegate = transportEventBuilder;
    }
}
