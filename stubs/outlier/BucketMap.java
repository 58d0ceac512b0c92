/* Stand-in for gRPC outlier detection's address-to-tracker map (made-up name). */
package outlier;

import java.util.HashMap;
import java.util.Map;

public class BucketMap {
    public final Map<Object, Bucket> byAddress = new HashMap<>();

    public double ejectedPercentage() {
        if (byAddress.isEmpty()) {
            return 0;
        }
        int ejected = 0;
        for (Bucket bucket : byAddress.values()) {
            if (bucket.isEjected()) {
                ejected++;
            }
        }
        return ejected * 100.0 / byAddress.size();
    }
}
