// Stands in for datatransport's quality-of-service tier enum (a renamed copy); callers use DEFAULT only.
package unnamed;

public enum QosTier {
    DEFAULT
}
