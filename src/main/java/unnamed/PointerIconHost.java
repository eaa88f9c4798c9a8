package unnamed;

import android.view.PointerIcon;

/**
 * Host that can change the mouse pointer icon.
 */
public interface PointerIconHost {

    /**
     * Set the mouse pointer icon.
     */
    void setPointerIcon(PointerIcon pointerIcon);
}
