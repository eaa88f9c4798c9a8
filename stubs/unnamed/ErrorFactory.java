// Stands in for androidx.window's Logger handed to a SpecificationComputer; no member of it is called.
package unnamed;

public interface ErrorFactory {
}
