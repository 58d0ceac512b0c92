/* Stand-in for gRPC outlier detection's interval timer state (made-up name). */
package outlier;

import java.util.ArrayList;

public class OutlierSampler {
    public Object clock;
    public final BucketMap buckets = new BucketMap();
    public long lastRunTime;

    /** The trackers that saw at least the given number of calls in the finished interval. */
    public static ArrayList<Bucket> bucketsWithVolume(BucketMap buckets, Integer volume) {
        ArrayList<Bucket> list = new ArrayList<>();
        for (Bucket bucket : buckets.byAddress.values()) {
            if (bucket.totalCalls() >= volume) {
                list.add(bucket);
            }
        }
        return list;
    }
}
