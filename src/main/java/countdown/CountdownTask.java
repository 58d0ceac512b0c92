/*
 * Waits SETTLE_MS inside a coroutine, then posts the sheet's current top to the view model's
 * station-sheet top on the main thread through Countdown's handler. invoke builds a fresh task
 * with create and starts it. invokeSuspend steps through label: 0 starts the delay, and 1 resumes
 * after it.
 */
package countdown;

import android.widget.RelativeLayout;

import app.navigation.MainViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

/**
 * Coroutine body of the station-sheet countdown: once the sheet has not moved for
 * {@link #SETTLE_MS}, its settled top is published to the view model on the main thread.
 */
public final class CountdownTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public static final long SETTLE_MS = 300L;

    public final RelativeLayout sheet;
    public final MainViewModel viewModel;
    /**
     * Resume point of invokeSuspend: 0 before the delay, 1 after it; any other value throws.
     */
    public int label;

    @SuppressWarnings("unchecked")
    public CountdownTask(RelativeLayout sheet, MainViewModel viewModel, Continuation<?> completion) {
        // Arity 2 matches the two Function2 arguments, the scope and the continuation.
        super(2, (Continuation<Object>) completion);
        this.sheet = sheet;
        this.viewModel = viewModel;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new CountdownTask(sheet, viewModel, completion);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // Each call makes a new task, so every launch starts at label 0 and shares no progress.
        return ((CountdownTask) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                // When delay parks, returning COROUTINE_SUSPENDED yields; the resume re-enters
                // with label 1.
                if (DelayKt.delay(SETTLE_MS, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // getTop is read when the posted runnable runs on the main thread, not when the delay
        // ends.
        Countdown.handler.getValue().post(() -> viewModel.getStationSheetTop().setValue(sheet.getTop()));
        return Unit.INSTANCE;
    }
}
