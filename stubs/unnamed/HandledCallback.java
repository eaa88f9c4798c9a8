// Stands in for a renamed Flutter key-event reply callback: told whether the event was handled.
package unnamed;

public interface HandledCallback {
    void complete(boolean handled);
}
