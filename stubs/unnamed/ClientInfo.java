// Stands in for datatransport's abstract client info (a renamed copy) that a log request carries.
package unnamed;

public abstract class ClientInfo {
}
