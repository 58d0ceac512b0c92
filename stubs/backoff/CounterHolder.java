/* Stand-in for gRPC's named counter that doubles on failure (internal, made-up name). */
package backoff;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class CounterHolder {
    public static final Logger LOGGER = Logger.getLogger(CounterHolder.class.getName());

    public String name;
    public final AtomicLong current = new AtomicLong();
}
