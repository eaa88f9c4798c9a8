/*
 * Final subclass that passes a receiver and integer position straight to BoundMemberBase.
 */
package unnamed;

public final class BoundMember extends BoundMemberBase {
    public BoundMember(Object receiver, int   position) {
        super(receiver, position);
    }
}
