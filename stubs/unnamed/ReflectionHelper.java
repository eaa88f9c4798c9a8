// Stands in for kotlin's internal ReflectThrowable (renamed copy): Throwable.addSuppressed, if present.
package unnamed;

import java.lang.reflect.Method;

public final class ReflectionHelper {
    public static final Method addSuppressedMethod = find();

    private static Method find() {
        for (Method method : Throwable.class.getMethods()) {
            if (method.getName().equals("addSuppressed") && method.getParameterCount() == 1) {
                return method;
            }
        }
        return null;
    }
}
