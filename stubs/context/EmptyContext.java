/* Stand-in for kotlin's EmptyCoroutineContext (made-up name); hands on to kotlin-stdlib. */
package context;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class EmptyContext {
    public static final CoroutineContext INSTANCE = EmptyCoroutineContext.INSTANCE;
}
