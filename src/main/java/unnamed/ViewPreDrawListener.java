package unnamed;

import android.view.ViewTreeObserver;

/**
 * Holds the draw until state.ready is set, then unregisters itself once.
 */
public final class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final PreDrawState state;
    public final ObserverOwner view;

    public ViewPreDrawListener(PreDrawState preDrawState, ObserverOwner targetView) {
        this.state = preDrawState;
        this.view = targetView;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        PreDrawState preDrawState = this.state;
        // The listener is removed only while a draw is pending, and preDrawListener is cleared so it
        // is not removed twice.
        if (preDrawState.ready && preDrawState.preDrawListener != null) {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
            preDrawState.preDrawListener = null;
        }
        // Returning false cancels this frame's draw.
        return preDrawState.ready;
    }
}
