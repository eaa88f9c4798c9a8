// Stands in for kotlinx.coroutines.Incomplete (renamed copy): a job state that says whether it is active and which node list it holds.
package unnamed;

public interface StateHolder {
    boolean isActive();

    Object getList();
}
