/*
 * Combines Android dead-key accents with the next typed character: combine stores a pending accent
 * in deadKey, then merges it into the following ordinary character.
 */
package unnamed;

import android.view.KeyCharacterMap;

public final class DeadKeyCombiner {
    public int deadKey;

    public DeadKeyCombiner() {
        deadKey = 0;
    }

    public Character combine(int pendingMeta_) {
        char ch = (char) pendingMeta_;
        if ((pendingMeta_ & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            int accent = pendingMeta_ & KeyCharacterMap.COMBINING_ACCENT_MASK;
            if (deadKey != 0) {
                // A second accent is folded into the pending one; getDeadChar may return 0, which
                // leaves nothing pending.
                deadKey = KeyCharacterMap.getDeadChar(deadKey, accent);
            } else {
                deadKey = accent;
            }
        } else if (deadKey != 0) {
            int combined = KeyCharacterMap.getDeadChar(deadKey, pendingMeta_);
            if (combined > 0) {
                ch = (char) combined;
            }
            deadKey = 0;
        }
        return ch;
    }

    public DeadKeyCombiner(int deadKey) {
        this.deadKey = deadKey;
    }
}
