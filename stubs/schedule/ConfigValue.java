/* Stand-in for Firebase transport's SchedulerConfig.ConfigValue (made-up name). */
package schedule;

import java.util.Set;

/**
 * Equality here is by identity, unlike Firebase's AutoValue class, which compares values.
 */
public class ConfigValue {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set<?> flags;

    public ConfigValue(long delta, long maxAllowedDelay, Set<?> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
