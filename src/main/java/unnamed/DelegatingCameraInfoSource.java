/*
 * Forwards every CameraInfoSource query unchanged to a wrapped delegate, so subclasses can
 * override only the calls they need to change. getLensFacing, getCharacteristics and
 * getSupportedSizes are final, so they always reach the delegate.
 */
package unnamed;

import java.util.List;

public abstract class DelegatingCameraInfoSource implements CameraInfoSource {
    public final CameraInfoSource delegate;

    public DelegatingCameraInfoSource(final CameraInfoSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getSensorOrientation() {
        return this.delegate.getSensorOrientation();
    }

    @Override
    public final int getLensFacing() {
        return this.delegate.getLensFacing();
    }

    @Override
    public String getCameraId() {
        return this.delegate.getCameraId();
    }

    @Override
    public int getRotationDegrees(final int n) {
        return this.delegate.getRotationDegrees(n);
    }

    @Override
    public CameraInfoSource asSelf() {
        return this.delegate.asSelf();
    }

    @Override
    public final CameraCharacteristicsWrapper getCharacteristics() {
        return this.delegate.getCharacteristics();
    }

    @Override
    public final List getSupportedSizes(final int n) {
        return this.delegate.getSupportedSizes(n);
    }

    @Override
    public LensSelector getDescriptor() {
        return this.delegate.getDescriptor();
    }
}
