// Stands in for kotlinx.coroutines.internal.LockFreeLinkedListHead (renamed copy): a list head that holds no nodes here.
package unnamed;

public class BaseNode {
    public boolean isEmpty() {
        return true;
    }
}
