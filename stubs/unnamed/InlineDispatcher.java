// Stand-in for kotlinx.coroutines' Unconfined dispatcher type as the Dispatcher copy tests for it (only the type is used: it needs no dispatch).
package unnamed;

public abstract class InlineDispatcher extends Dispatcher {
}
