/*
 * Coroutine body that refreshes a journey's arrival text on a card. When run, it writes the
 * journey's duration into the given TextView through a formatted string resource, and hides the
 * view when the duration is zero. The constructor captures the view model, card, journey, view and
 * context. create copies them for a new continuation, and invoke runs the body at once because it
 * never suspends.
 */
package app.map2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.bridge.dispatch.ActiveStateChecker;
import app.navigation.MainViewModel;
import app.transit.model.Journey;

import uk.co.mxdata.madridmetro.R;

public final class ArrivalTimeUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final MainViewModel viewModel;

    public final MaterialCardView card;

    public final Journey journey;

    public final TextView textView;

    public final Context context;

    public ArrivalTimeUpdater(MainViewModel mainViewModel, MaterialCardView materialCardView, Journey journey, TextView textView, Context context, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches the Function2 signature, which takes the coroutine scope and the
        // continuation.
        super(2, continuation);
        this.viewModel = mainViewModel;
        this.card = materialCardView;
        this.journey = journey;
        this.textView = textView;
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ArrivalTimeUpdater(this.viewModel, this.card, this.journey, this.textView, this.context, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ArrivalTimeUpdater arrivalTimeUpdater = (ArrivalTimeUpdater) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        arrivalTimeUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Nothing changes unless the view model reports the "station" state as active and the card
        // is visible (0 is View.VISIBLE). A hidden card keeps its old text.
        if (ActiveStateChecker.isActive(this.viewModel, "station") && this.card.getVisibility() == 0) {
            Journey journey = this.journey;
            int durationMins = journey.getDurationMins();
            TextView textView = this.textView;
            // A zero duration hides the view, but the text is still set below, so the gone view
            // holds the text formatted with 0. A duration of 7 shows the in_x_mins string
            // formatted with 7.
            if (durationMins == 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(this.context.getString(R.string.in_x_mins, new Integer(durationMins)));
        }
        return kotlin.Unit.INSTANCE;
    }
}
