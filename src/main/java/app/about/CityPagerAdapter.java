/*
 * Waits ten seconds in a coroutine and then calls CountdownLock.unlockNow, written out as a Kotlin
 * suspend lambda with its state machine in plain Java. invoke makes a fresh instance through
 * create and starts it with invokeSuspend, and label tells invokeSuspend whether the delay is
 * still ahead (0) or has just resumed (1).
 */
package app.about;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

/**
 * Coroutine body of the campaign-lock countdown (kind 2): once {@link #COUNTDOWN_MS} has passed,
 * the lock is released.
 */
public final class CityPagerAdapter extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public static final long COUNTDOWN_MS = 10000L;

    public final int kind;
    /**
     * Resume point of the state machine, starting at 0; any value other than 0 or 1 makes
     * invokeSuspend throw.
     */
    public int label;

    @SuppressWarnings("unchecked")
    public CityPagerAdapter(int kind, Continuation<?> completion) {
        // Arity 2 matches Function2: a scope and a continuation.
        super(2, (Continuation<Object>) completion);
        this.kind = kind;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each launch gets its own instance, with kind copied and label back at 0.
        return (Continuation) new CityPagerAdapter(kind, completion);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // The double cast goes through the raw Continuation type to reach invokeSuspend on the new
        // instance.
        return ((CityPagerAdapter) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                // When delay suspends, the marker goes back to the runtime, which calls
                // invokeSuspend again later with label 1; when it returns at once, control breaks
                // out and unlocks straight away.
                if (DelayKt.delay(COUNTDOWN_MS, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        CountdownLock.unlockNow();
        return Unit.INSTANCE;
    }
}
