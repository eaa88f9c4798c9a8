package unnamed;

import android.content.Context;

/**
 * The look cache's body check (kind 1): a downloaded body is kept only if it loads as a look;
 * otherwise the loader's ErrorResult is returned.
 */
public final class ContextAction implements BodyValidator {
    public final Context context;
    public final int kind;

    public ContextAction(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final Object validate(byte[] body) {
        Check loaded = LutLoader.loadFromBytes(context, body);
        return loaded instanceof ErrorResult ? loaded : null;
    }
}
