/*
 * Pairs an optional Size with a mode: 1 when built with a size, 0 otherwise.
 */
package unnamed;

import android.util.Size;

public final class PreviewSize {
    /**
     * Shared instance with a null size and mode 0.
     */
    public static final PreviewSize EMPTY;
    public Size size;
    public int mode;

    static {
        PreviewSize instance = new PreviewSize();
        instance.size = null;
        instance.mode = 0;
        EMPTY = instance;
    }

    public PreviewSize() {
    }

    public PreviewSize(Size size) {
        this.size = size;
        this.mode = 1;
    }
}
