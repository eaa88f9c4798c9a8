// Stand-in for kotlin.coroutines.CoroutineContext.Element as this build renamed it: one keyed element of a coroutine context.
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface ContextElement extends CoroutineContext.Element {
}
