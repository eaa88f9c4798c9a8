// Stands in for one handler of a bundled library's StateHandlers set; no member of it is called.
package unnamed;

public final class PendingHandler {
}
