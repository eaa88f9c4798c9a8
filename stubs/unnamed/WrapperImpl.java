// Stands in for CameraX's InputConfigurationCompat base implementation (a renamed copy): it holds
// the wrapped input configuration and compares by it.
package unnamed;

public class WrapperImpl {
    public final Object wrapped;

    public WrapperImpl(Object wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WrapperImpl && this.wrapped.equals(((WrapperImpl) o).wrapped);
    }

    @Override
    public int hashCode() {
        return this.wrapped.hashCode();
    }
}
