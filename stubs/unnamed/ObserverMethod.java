// Stands in for androidx.lifecycle ClassesInfoCache.MethodReference (package-private in lifecycle-common): an observer method and how many arguments it takes (0: none, 1: owner, 2: owner and event).
package unnamed;

import java.lang.reflect.Method;

public final class ObserverMethod {
    public final int callType;
    public final Method method;

    public ObserverMethod(int callType, Method method) {
        this.callType = callType;
        this.method = method;
        method.setAccessible(true);
    }
}
