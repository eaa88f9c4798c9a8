// Stands in for androidx.window WindowMetricsCalculator (renamed copy) for API 29.
package unnamed;

public class MetricsApi29 extends MetricsLegacy {
}
