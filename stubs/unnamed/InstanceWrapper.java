// Stand-in for the library wrapper published around an InstanceHolder.
package unnamed;

public final class InstanceWrapper {
    public final InstanceHolder holder;

    public InstanceWrapper(InstanceHolder holder) {
        this.holder = holder;
    }
}
