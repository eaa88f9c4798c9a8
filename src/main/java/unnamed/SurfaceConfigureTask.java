/*
 * Defers pointing a FaceMeshTracker's output at a Flutter surface producer's surface at the given
 * width and height. provide returns whatever setOutputSurface returns. Both kinds act the same,
 * and the surface is fetched when provide runs, not at construction.
 */
package unnamed;

import io.flutter.view.TextureRegistry;

public final class SurfaceConfigureTask implements ValueProvider {
    public final FaceMeshTracker target;
    public final TextureRegistry.SurfaceProducer producer;
    public final int width;
    public final int height;
    public final int kind;

    public SurfaceConfigureTask(FaceMeshTracker surfaceWrapper, TextureRegistry.SurfaceProducer producer, int i, int i2, int i3) {
        this.kind = i3;
        this.target = surfaceWrapper;
        this.producer = producer;
        this.width = i;
        this.height = i2;
    }

    @Override
    public final Object provide() {
        switch (kind) {
            case 0:
                return this.target.setOutputSurface(this.producer.getSurface(), this.width, this.height);
            default:
                return this.target.setOutputSurface(this.producer.getSurface(), this.width, this.height);
        }
    }
}
