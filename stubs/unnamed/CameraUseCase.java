// Stands in for CameraX UseCase (renamed copy): the part every use case has.
package unnamed;

public abstract class CameraUseCase {
    public Landmark currentConfig;
    /** The camera this use case is bound to, null while unbound. */
    public CameraInfoInternal camera;

    public CameraUseCase(Landmark config) {
        this.currentConfig = config;
    }

    public CameraInfoInternal getCamera() {
        return camera;
    }

    public String getName() {
        return getClass().getSimpleName() + "-" + Integer.toHexString(System.identityHashCode(this));
    }
}
