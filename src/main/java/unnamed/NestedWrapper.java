/*
 * A coroutine context key that pairs a function with a source key; wrapping a NestedWrapper takes
 * over its inputPort, so inputPort is never itself a NestedWrapper.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

public final class NestedWrapper implements CoroutineContext.Key {
    public final Function1 inner;
    public final CoroutineContext.Key inputPort;

    public NestedWrapper(CoroutineContext.Key source, Function1 sink) {
        this.inner = sink;
        this.inputPort = source instanceof NestedWrapper ? ((NestedWrapper) source).inputPort : source;
    }
}
