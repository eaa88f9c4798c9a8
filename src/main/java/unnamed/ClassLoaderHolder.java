/*
 * Builds a java.util.function.Consumer proxy through the held class loader, with a
 * ListenerProxyHandler wrapping the given FrameListener and WindowLayoutConsumer. It then attaches
 * the proxy to a component by reflectively calling the component's
 * addWindowLayoutInfoListener(Activity, Consumer). The returned LayoutSubscription keeps the
 * matching remove method, the component and that same proxy instance, which is what removal needs.
 */
package unnamed;

import android.app.Activity;

import java.lang.reflect.Proxy;

/** Registers window layout listeners reflectively, through classes of the given loader. */
public final class ClassLoaderHolder {

  public final ClassLoader loader;

  public ClassLoaderHolder(ClassLoader loader) {
    this.loader = loader;
  }

  /** Adds a window layout listener for {@code activity} to {@code component}; the result can remove it again. */
  public LayoutSubscription register(Object component, kotlin.reflect.KClass handler, Activity activity,
      WindowLayoutConsumer consumer) {
    try {
      Class<?> consumerType = loader.loadClass("java.util.function.Consumer");
      Object javaConsumer = Proxy.newProxyInstance(loader, new Class<?>[] {consumerType},
          new ListenerProxyHandler(handler, consumer));
      component.getClass()
          .getMethod("addWindowLayoutInfoListener", Activity.class, consumerType)
          .invoke(component, activity, javaConsumer);
      return new LayoutSubscription(component.getClass().getMethod("removeWindowLayoutInfoListener", consumerType),
          component, javaConsumer);
    } catch (Throwable t) {
      // Checked reflection exceptions are rethrown unchanged, without wrapping and without a
      // throws clause.
      throw rethrow(t);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
