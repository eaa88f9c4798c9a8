// Stands in for the Flutter messenger (renamed copy) that the "flutter/system" channel is made on.
package unnamed;

public interface SystemMessenger {
}
