/* Stand-in for an ad SDK's holder of the application context (made-up name). */
package sdk;

import android.content.Context;

public final class LogHelper2 {
    public static Context appContext;
}
