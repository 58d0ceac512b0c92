/* Stand-in for gRPC outlier detection's two ejection algorithms, chosen by kind: 0 failure percentage, 1 success rate (made-up name). */
package outlier;

public class DetectionRule implements OutlierRule {
    public final OutlierConfig config;
    public final int kind;

    public DetectionRule(OutlierConfig config, int kind) {
        this.config = config;
        this.kind = kind;
    }
}
