/* Stand-in for Firebase Remote Config's fetch backoff metadata (made-up name). */
package configsync;

import java.util.Date;

public class BackoffInfo {
    public Date backoffEndTime = new Date(0);
}
