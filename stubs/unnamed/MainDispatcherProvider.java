// Stand-in for kotlinx-coroutines-android's AndroidDispatcherFactory (not served): the main-dispatcher factory that MainDispatcherHolder lists; none of its members is called.
package unnamed;

public final class MainDispatcherProvider {
}
