// Stands in for datatransport's abstract AndroidClientInfo (a renamed copy) that the AutoValue
// class extends.
package unnamed;

public abstract class ClientInfoBase {
}
