// Stand-in for Flutter's ListenableEditingState.EditingStateWatcher (renamed copy): told when the
// editing state changed, and whether its text did.
package unnamed;

public interface TextChangeListener {
    void onStateChanged(boolean textChanged);
}
