// Stands in for kotlin's bound callable-reference base (a renamed copy): it keeps the receiver
// and the position it was made with.
package unnamed;

public abstract class BoundMemberBase {
    public final Object receiver;
    public final int position;

    public BoundMemberBase(Object receiver, int position) {
        this.receiver = receiver;
        this.position = position;
    }
}
