package unnamed;

import android.content.Context;

/** The licence refresh thread's body: one exchange with the server, then the refresh slot is freed. */
public final class TaggedRunnable implements Runnable {
    public final Context context;
    public final String token;
    public final int generation;
    public final int kind;

    public TaggedRunnable(Context context, String token, int generation, int kind) {
        this.context = context;
        this.token = token;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // A failed exchange leaves the cached verdict as it is; the next one is a day away.
            GravixLicense.fetchLicense(context, token, generation);
        } catch (Throwable ignored) {
        } finally {
            GravixLicense.refreshing.set(false);
        }
    }
}
