/*
 * Holds a LutData as a Check subtype, with no behaviour of its own.
 */
package unnamed;

public final class OwnerRef extends Check {
    public final LutData owner;

    public OwnerRef(LutData lutData) {
        this.owner = lutData;
    }
}
