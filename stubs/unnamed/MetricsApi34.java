// Stands in for androidx.window WindowMetricsCalculator (renamed copy) for API 34.
package unnamed;

public class MetricsApi34 extends MetricsLegacy {
}
