/* Stand-in for gRPC outlier detection's ejection algorithm (made-up name). */
package outlier;

public interface OutlierRule {
}
