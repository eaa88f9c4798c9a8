package unnamed;

import java.util.function.Supplier;

/**
 * Computes its value with the supplier on the first get and returns that same value afterwards.
 */
public final class LazyValue {
    private Supplier supplier;
    private Object value;

    public LazyValue(Supplier supplier) {
        this.supplier = supplier;
    }

    public final synchronized Object get() {
        Supplier s = this.supplier;
        if (s != null) {
            this.value = s.get();
            this.supplier = null;
        }
        return this.value;
    }
}
