// Stand-in for a library instance whose handle says whether it is usable.
package unnamed;

public class InstanceState {
    public Object handle;
}
