/* Stand-in for kotlinx.coroutines' resumeCancellableWith under a made-up name: hands on to
   kotlinx-coroutines. */
package id;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class ContinuationResumer {
    private ContinuationResumer() {
    }

    /** Resumes with the result, through the dispatcher when the continuation is intercepted. */
    public static <T> void resumeCancellable(Continuation<? super T> continuation, Object result, Function1 onCancellation) {
        DispatchedContinuationKt.resumeCancellableWith(continuation, result, onCancellation);
    }
}
