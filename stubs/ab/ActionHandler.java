/* Stand-in for kotlin-reflect's standard name of kotlin.Result (made-up name). */
package ab;

import bc.FqName;

public final class ActionHandler {
    public static final FqName target = new FqName("kotlin.Result");
}
