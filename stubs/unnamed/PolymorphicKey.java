// Stand-in for kotlin.coroutines.AbstractCoroutineContextKey as the Dispatcher copy uses it (the served class keeps baseKey and safeCast private): a key that also finds elements stored under its base key.
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

public class PolymorphicKey implements CoroutineContext.Key {
    public final CoroutineContext.Key baseKey;
    /** Returns the element as the key's subtype, or null when it is not one. */
    public final Function1 safeCast;

    public PolymorphicKey(CoroutineContext.Key baseKey, Function1 safeCast) {
        this.baseKey = baseKey;
        this.safeCast = safeCast;
    }
}
