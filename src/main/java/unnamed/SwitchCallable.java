/*
 * Runs one of several small tasks against target, chosen by taskId. The tasks are checking a
 * window extensions provider by reflection, packing a version into one number, triggering a
 * refresh, publishing an instance wrapper and running a global callback, creating a context
 * object, and counting a call and running a supplier. Any Throwable from a task, including checked
 * reflection exceptions and wrong-type casts, is rethrown unchanged.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class SwitchCallable extends Lambda implements ObjectSupplier {
    public final int taskId;
    public final Object target;

    public SwitchCallable(Object obj, int taskId) {
        super(0);
        this.taskId = taskId;
        this.target = obj;
    }

    @Override
    public final Object execute() {
        try {
            switch (this.taskId) {
                case 0: {
                    // Checks that the provider exposes a public getWindowExtensions() returning WindowExtensions
                    WindowExtensionsLoader loader = (WindowExtensionsLoader) this.target;
                    Class<?> providerClass = loader.classLoader.loadClass("androidx.window.extensions.WindowExtensionsProvider");
                    Method getWindowExtensions = providerClass.getDeclaredMethod("getWindowExtensions", (Class<?>[]) null);
                    Class extensionsClass = loader.classLoader.loadClass("androidx.window.extensions.WindowExtensions");
                    // A missing class or method throws before this point and is rethrown by the
                    // outer catch rather than producing false.
                    return getWindowExtensions.getReturnType().equals(extensionsClass)
                            && Modifier.isPublic(getWindowExtensions.getModifiers());
                }
                case 1: {
                    Version version = (Version) this.target;
                    // Packs each part into its own 32-bit field: 1.2.3 gives 1·2^64 + 2·2^32 + 3.
                    // As long as every part lies in 0 to 2^32 - 1, a larger version yields a
                    // larger number.
                    return BigInteger.valueOf(version.major).shiftLeft(32).or(BigInteger.valueOf(version.minor)).shiftLeft(32)
                            .or(BigInteger.valueOf(version.patch));
                }
                case 2: {
                    ((PendingRefresh) this.target).receiver.refresh(null, 0, 0);
                    return null;
                }
                case 3: {
                    Object instance = ((InstanceHolder) this.target).instance;
                    // The wrapper is published only when the instance has a handle; otherwise the
                    // global is reset to null.
                    GlobalState.wrapper = ((InstanceState) instance).handle != null ? new InstanceWrapper((InstanceHolder) this.target) : null;
                    try {
                        SwitchCallable callback = GlobalState.callback;
                        if (callback != null) {
                            callback.execute();
                        }
                    } catch (Throwable ignored) {
                        // Failures of the callback are ignored
                    }
                    return Unit.INSTANCE;
                }
                case 4:
                    return ContextFactory.DEFAULT.create((Context) this.target);
                default: {
                    // The count goes up before the supplier runs, so calls whose supplier fails or
                    // is null are counted too.
                    CallCounter.COUNT.incrementAndGet();
                    try {
                        ObjectSupplier supplier = (ObjectSupplier) this.target;
                        if (supplier != null) {
                            supplier.execute();
                        }
                    } catch (Throwable ignored) {
                        // Failures of the supplier are ignored
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions, such as those from reflection, without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
