/* Stand-in for gRPC outlier detection's load-balancing config (made-up name). */
package outlier;

public class OutlierConfig {
    public Long baseEjectionTimeNanos;
    public Long maxEjectionTimeNanos;
    public Integer maxEjectionPercent;
    public DetectionSettings successRateSettings;
    public DetectionSettings failurePercentageSettings;
}
