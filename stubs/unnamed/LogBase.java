// Stands in for datatransport's abstract log request (a renamed copy) that the AutoValue class extends.
package unnamed;

public abstract class LogBase {
}
