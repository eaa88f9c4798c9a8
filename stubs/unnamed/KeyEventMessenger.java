// Stands in for the Flutter messenger (renamed copy) that the "flutter/keyevent" channel is made on.
package unnamed;

public interface KeyEventMessenger {
}
