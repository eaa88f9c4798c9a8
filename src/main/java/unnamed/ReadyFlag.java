package unnamed;

import kotlinx.coroutines.internal.LockFreeLinkedListHead;

/**
 * A list head that reports itself as its own list, always active and never removed.
 */
public final class ReadyFlag extends LockFreeLinkedListHead implements StateHolder {

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final ReadyFlag getList() {
        return this;
    }

    @Override
    public final boolean isRemoved() {
        return false;
    }

}
