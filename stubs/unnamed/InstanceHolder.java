// Stand-in for a library holder of a window-extensions instance.
package unnamed;

public class InstanceHolder {
    public Object instance;
}
