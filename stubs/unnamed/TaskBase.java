// Stands in for the library base class that AbstractTaskBase extends (a renamed copy); no member
// of it is called.
package unnamed;

public abstract class TaskBase {
}
