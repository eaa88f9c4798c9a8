/*
 * Wraps another FaceDetector and passes every call straight to it, returning its results
 * unchanged. Every override is final except getFaceAt, so a subclass can change only how faces are
 * fetched. The rest of its behaviour, including frame state, bounds, rotation and callbacks, stays
 * that of the delegate.
 */
package unnamed;

import android.graphics.Rect;

public abstract class ForwardingFaceDetector implements FaceDetector {
    /**
     * Set once in the constructor and used by every method.
     */
    public final FaceDetector delegate;

    public ForwardingFaceDetector(FaceDetector delegate) {
        this.delegate = delegate;
    }

    @Override
    public final SettingsMap getFrame() {
        return this.delegate.getFrame();
    }

    @Override
    public com.google.common.util.concurrent.ListenableFuture getFaceAt(int i) {
        return this.delegate.getFaceAt(i);
    }

    @Override
    public final void setFrame(SettingsMap newFrame) {
        this.delegate.setFrame(newFrame);
    }

    @Override
    public final void reset() {
        this.delegate.reset();
    }

    @Override
    public final Rect getBounds() {
        return this.delegate.getBounds();
    }

    @Override
    public final void setRotation(int i) {
        this.delegate.setRotation(i);
    }

    @Override
    public final void setCallback(DetectorCallback callback) {
        this.delegate.setCallback(callback);
    }

    @Override
    public final void setListener(DetectorListener listener) {
        this.delegate.setListener(listener);
    }
}
