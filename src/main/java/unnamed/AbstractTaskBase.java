/*
 * Declares an empty abstract subtype of TaskBase that adds no members.
 */
package unnamed;

public abstract class AbstractTaskBase extends TaskBase {
}
