// Stands in for kotlinx.coroutines.Incomplete as implemented by Empty (renamed copy): getResult is getList.
package unnamed;

public interface JobState {
    boolean isActive();

    ConstantTrue getResult();
}
