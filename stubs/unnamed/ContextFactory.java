// Stand-in for a library factory of a per-context object; the stand-in hands back the context.
package unnamed;

import android.content.Context;

public class ContextFactory {
    public static final ContextFactory DEFAULT = new ContextFactory();

    public Object create(Context context) {
        return context;
    }
}
