// Stands in for androidx.window WindowMetricsCalculator (renamed copy) for API 31.
package unnamed;

public class MetricsApi31 extends MetricsLegacy {
}
