// Stands in for the predicate (a Kotlin Function1 returning a Boolean) that androidx.window's
// SpecificationComputer.require tests a value with.
package unnamed;

public interface Condition {
    Object test(Object value);
}
