/*
 * Declares a two-argument call that also receives a Continuation and returns an Object.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface Invoker2 {
    Object invoke(Object param1, Continuation param2);
}
