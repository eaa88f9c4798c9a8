// Stands in for androidx.tracing TraceApi29Impl (renamed copy).
package unnamed;

import android.os.Trace;

public final class TraceApi29 {
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }

    public static void setCounter(int value, String name) {
        Trace.setCounter(name, value);
    }
}
