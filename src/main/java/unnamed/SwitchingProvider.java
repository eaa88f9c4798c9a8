/*
 * provide picks its work by kind: kind 0 launches a ShareContext's session and yields null, kind 1
 * returns a ShareSession's launch result, and any other kind builds an authority string from a
 * package name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class SwitchingProvider implements ValueProvider {
    public final Object target;
    public final int kind;

    public SwitchingProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object provide() {
        int i = this.kind;
        Object context = this.target;
        switch(i) {
            case 0:
                ((ShareContext) context).session.launch(null, 0, 0);
                return null;
            case 1:
                return ((ShareSession) context).launch(null, 0, 0);
            default:
                ShareHost host = (ShareHost) context;
                Context context2 = host.activity;
                // Prefers the host's activity and falls back to its context when no activity is
                // set.
                if (context2 == null) context2 = host.context;
                return context2.getPackageName() + ".flutter.share_provider";
        }
    }
}
