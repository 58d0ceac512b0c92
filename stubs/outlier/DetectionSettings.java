/* Stand-in for gRPC outlier detection's success-rate / failure-percentage settings (made-up name). */
package outlier;

public class DetectionSettings {
    public Integer threshold;
    public Integer enforcementPercentage;
    public Integer minimumHosts;
    public Integer requestVolume;
}
