// Stand-in for the result a startup step of a bundled androidx library reports (renamed copy):
// the list of items the step produced.
package unnamed;

import java.util.List;

public final class StartupResult {
    public final List items;

    public StartupResult(List items) {
        this.items = items;
    }
}
