// Stands in for androidx.window WindowMetricsCalculator (renamed copy) for API 30.
package unnamed;

public class MetricsApi30 extends MetricsLegacy {
}
