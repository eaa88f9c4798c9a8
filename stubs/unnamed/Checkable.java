// Stands in for kotlinx.coroutines.Incomplete as implemented by NodeList (renamed copy): isActive is isEnabled, getList is self.
package unnamed;

public interface Checkable {
    boolean isEnabled();

    Checkable self();
}
