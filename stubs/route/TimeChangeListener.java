/* Stand-in for a map of ordered station entries (made-up name). */
package route;

import java.util.HashMap;
import java.util.Map;

public class TimeChangeListener {
    public final Map<Object, ArriveStep> steps = new HashMap<>();
}
