/*
 * Adapts a function reference into a callback: each incoming object is cast to WindowLayoutInfo
 * and forwarded to the LayoutCallback held as the receiver.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

public final class WindowLayoutConsumer extends FunctionReferenceBase implements kotlin.jvm.functions.Function1 {
    @Override
    public final Object invoke(final Object p1) {
        // An argument that is not a WindowLayoutInfo throws ClassCastException here.
        WindowLayoutInfo obj = (WindowLayoutInfo) p1;
        ((LayoutCallback) this.receiver).onLayout(obj);
        return kotlin.Unit.INSTANCE;
    }

    public WindowLayoutConsumer(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
    }
}
