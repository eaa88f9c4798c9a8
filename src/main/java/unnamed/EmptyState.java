/*
 * Job state holding only an active flag; it reports no result, and its text is "Empty{Active}" or
 * "Empty{New}".
 */
package unnamed;

public final class EmptyState implements JobState {
    public final boolean isActive;

    public EmptyState(boolean active) {
        this.isActive = active;
    }

    @Override
    public final boolean isActive() {
        return this.isActive;
    }

    @Override
    public final ConstantTrue getResult() {
        return null;
    }

    @Override
    public final String toString() {
        return "Empty{" + (this.isActive ? "Active" : "New") + '}';
    }
}
