// Stand-in for androidx.window's ConsumerAdapter.ConsumerHandler (renamed copy): a java.util.function.Consumer proxy that hands accept(value) to the consumer.
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class ListenerProxyHandler implements InvocationHandler {
    public final KClass type;
    public final WindowLayoutConsumer consumer;

    public ListenerProxyHandler(KClass type, WindowLayoutConsumer consumer) {
        this.type = type;
        this.consumer = consumer;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        int count = args == null ? 0 : args.length;
        String name = method.getName();
        if (name.equals("accept") && count == 1) {
            consumer.invoke(JvmClassMappingKt.getJavaClass(type).cast(args[0]));
            // Here accept gives null, while androidx.window's ConsumerHandler returns Unit; the
            // proxy's void accept drops either.
            return null;
        }
        if (name.equals("equals") && count == 1) {
            return proxy == args[0];
        }
        if (name.equals("hashCode") && count == 0) {
            return consumer.hashCode();
        }
        if (name.equals("toString") && count == 0) {
            return consumer.toString();
        }
        throw new UnsupportedOperationException("Unexpected method call object:" + proxy + ", method: " + method);
    }
}
