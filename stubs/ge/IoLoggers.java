/* Stand-in for okio's JVM logger (made-up name). */
package ge;

import java.util.logging.Logger;

public final class IoLoggers {
    public static final Logger logger = Logger.getLogger("okio.Okio");
}
