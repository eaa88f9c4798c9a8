/*
 * Runs profile installation as a chain of three stages. Stage 0 posts stage 1 to the main looper
 * after a delay of 5000 ms plus a random 0 to 999 ms. Stage 1 hands stage 2 to a one-thread pool,
 * and stage 2 calls IndexChecks.install with the stored context.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallTask implements Runnable {
    public final int stage;
    public final Context appContext;

    /**
     * The initializer argument is ignored; this entry point always begins at stage 0.
     */
    public ProfileInstallTask(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.stage = 0;
        this.appContext = context;
    }

    @Override
    public final void run() {
        switch (this.stage) {
            case 0:
                Looper mainLooper = Looper.getMainLooper();
                // On API 28 and above the handler comes from HandlerFactory.forLooper; on older
                // versions a plain Handler on the main looper is used.
                Handler forLooper = Build.VERSION.SDK_INT >= 28 ? HandlerFactory.forLooper(mainLooper) : new Handler(mainLooper);
                forLooper.postDelayed(new ProfileInstallTask(this.appContext, 1), 5000 + new Random().nextInt(Math.max(1000, 1)));
                return;
            case 1:
                // With zero core threads and a zero keep-alive, the single worker exits once idle,
                // so the pool holds no thread after the install finishes.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()).execute(new ProfileInstallTask(this.appContext, 2));
                return;
            // Any stage other than 0 or 1 performs the install.
            default:
                IndexChecks.install(this.appContext, new ProfileInstallCallback(), IndexChecks.DEFAULT_FLAGS, false);
                return;
        }
    }

    /**
     * Builds a later link of the chain; the stage chooses the branch in run.
     */
    public ProfileInstallTask(Context context, int i) {
        this.stage = i;
        this.appContext = context;
    }
}
