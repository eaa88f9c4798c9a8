// Stand-in for the config a bundled androidx library passes to a startup step (renamed copy);
// the steps here read nothing from it.
package unnamed;

public final class StartupConfig {
}
