// Stand-in for androidx.window's ConsumerAdapter.Subscription (renamed copy): the remove method, the component and the registered proxy.
package unnamed;

import java.lang.reflect.Method;

public final class LayoutSubscription {
    public final Method removeMethod;
    public final Object component;
    public final Object javaConsumer;

    public LayoutSubscription(Method removeMethod, Object component, Object javaConsumer) {
        this.removeMethod = removeMethod;
        this.component = component;
        this.javaConsumer = javaConsumer;
    }
}
