// Stands in for Guava CollectionFuture.ListFuture (renamed copy): completes with the values of its
// input futures in input order. When not all must succeed, a failed input gives null in its slot.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.common.util.concurrent.AbstractFuture;

/**
 * Cancelling this future leaves its inputs running, and with allMustSucceed a cancelled input
 * fails it with CancellationException, while Guava's allAsList cancels the inputs and is itself
 * cancelled.
 */
public final class ListFuture extends AbstractFuture<Object> {
    public final List futures;
    public final boolean allMustSucceed;
    private final Object[] values;
    private final AtomicInteger remaining;

    public ListFuture(List futures, boolean allMustSucceed, Executor executor) {
        this.futures = futures;
        this.allMustSucceed = allMustSucceed;
        this.values = new Object[futures.size()];
        this.remaining = new AtomicInteger(futures.size());
        if (futures.isEmpty()) {
            set(Collections.emptyList());
            return;
        }
        for (int i = 0; i < futures.size(); i++) {
            final int index = i;
            final ListenableFuture input = (ListenableFuture) futures.get(i);
            input.addListener(() -> collect(index, input), executor);
        }
    }

    private void collect(int index, ListenableFuture input) {
        try {
            values[index] = input.get();
        } catch (ExecutionException e) {
            if (allMustSucceed) {
                setException(e.getCause());
                return;
            }
        } catch (Throwable e) {
            if (allMustSucceed) {
                setException(e);
                return;
            }
        }
        if (remaining.decrementAndGet() == 0) {
            ArrayList list = new ArrayList(values.length);
            Collections.addAll(list, values);
            set(list);
        }
    }
}
