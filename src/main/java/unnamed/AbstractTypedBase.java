/*
 * Base for Kotlin lambdas that take no arguments; passes arity 0.
 */
package unnamed;

public abstract class AbstractTypedBase extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

  protected AbstractTypedBase() {
    super(0);
  }

}
