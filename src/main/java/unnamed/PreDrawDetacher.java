/*
 * Holds back a view's drawing until state.ready is set. Until then onPreDraw returns false, which
 * cancels the current draw pass. Once ready, it removes itself from the view tree observer, clears
 * the stored listener and lets drawing proceed.
 */
package unnamed;

import android.view.ViewTreeObserver;

public final class PreDrawDetacher implements ViewTreeObserver.OnPreDrawListener {
    public final PreDrawState state;

    public final ObserverOwner view;
    public PreDrawDetacher(PreDrawState state, ObserverOwner view) {
        this.state = state;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        PreDrawState state = this.state;
        if (state.ready && state.preDrawListener != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            state.preDrawListener = null;
        }
        return state.ready;
    }
}
