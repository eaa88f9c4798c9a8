// Stands in for Flutter KeyEventChannel.EventResponseHandler (renamed copy): told whether the framework handled a key.
package unnamed;

public interface KeyResponseHandler {
    void setValue(boolean handled);
}
