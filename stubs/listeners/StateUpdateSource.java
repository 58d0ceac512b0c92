/* Stand-in for the Play Core state-update listener registry (made-up name). */
package listeners;

import java.util.HashSet;
import java.util.Set;

public class StateUpdateSource {
    public final Set<Object> registered = new HashSet<>();
}
