// Stand-in for a library value handed to a ConfigListener.
package unnamed;

public class ListenerHolder {
}
