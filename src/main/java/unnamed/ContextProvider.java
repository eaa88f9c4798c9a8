package unnamed;

import android.content.Context;

/** The look cache's body cap (kind 3): the largest .gfx the loader accepts. */
public final class ContextProvider implements NumberSupplier {
    public final Context context;
    public final int kind;

    public ContextProvider(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return LutData.LOADER.getSizeCap(context);
    }
}
