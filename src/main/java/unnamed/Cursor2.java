/*
 * Position that begins at a fixed start, with last beginning at -1.
 */
package unnamed;

public final class Cursor2 {
    public final int start;
    public int current;
    public int last;

    public Cursor2(int start) {
        this.start = start;
        this.current = start;
        this.last = -1;
    }
}
