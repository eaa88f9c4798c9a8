// Stand-in for a bundled androidx library's startup step interface (renamed copy): a step is
// prepared, then started with a context and config, and hands its result to a callback.
package unnamed;

import android.content.Context;

import java.util.function.Consumer;

public interface StartupStep {
    void prepare(Consumer callback);

    void start(Context context, StartupConfig config, Consumer onComplete);
}
