/*
 * Builds the privacy step of onboarding: a slide-up card, a message whose terms and policy phrases
 * are bold, tinted and clickable through PolicyLinkSpan, and a consent button for existing
 * subscribers. Margins follow the top and bottom insets kept in the activity-scoped
 * OnboardingViewModel. The consent button's visibility depends on BillingManager state. When that
 * state is not 3, a billing listener and an AdCountdownTimer are set up, and onDestroyView cancels
 * the timer and removes the listener so that neither outlives the view.
 */
package app.onboarding;

import app.map.DisplayUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.about.BillingListener;
import app.about.ChangeObserver;

import com.google.android.material.card.MaterialCardView;
import com.melvovio.analytics.AnalyticsManager;

import ads.interstitial.AdCountdownTimer;
import subscription.BillingManager;

import log.Logger2;

import theme.ThemeColors;

import com.applovin.impl.a.a.SharedClickListener;

import uk.co.mxdata.madridmetro.R;

public class OnboardingPrivacyFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    public LinearLayout panel;
    public MaterialCardView consentButton;
    public androidx.cardview.widget.CardView animatedCard;

    public OnboardingViewModel viewModel;
    public AdCountdownTimer countdownTimer;
    /**
     * Created once per fragment so that the same instance can be added to BillingManager and later
     * removed from it.
     */
    public final BillingListener retryAction = new BillingListener(this, 2);

    /**
     * The panel's bottom margin becomes the bottom inset plus vertical_margin, and the card's top
     * margin becomes the top inset alone. Both inset LiveData values must be non-null because they
     * are unboxed.
     */
    public final void updateMargins() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.panel.getLayoutParams();
        marginLayoutParams.bottomMargin = ((Integer) this.viewModel.bottomInset().getValue()).intValue() + getResources().getDimensionPixelSize(R.dimen.vertical_margin);
        this.panel.setLayoutParams(marginLayoutParams);
        ViewGroup.MarginLayoutParams cardLayoutParams = (ViewGroup.MarginLayoutParams) this.animatedCard.getLayoutParams();
        cardLayoutParams.topMargin = ((Integer) this.viewModel.topInset().getValue()).intValue();
        this.animatedCard.setLayoutParams(cardLayoutParams);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.onboarding_privacy_fragment, viewGroup, false);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        this.animatedCard = (androidx.cardview.widget.CardView) view.findViewById(R.id.card);
        this.animatedCard.setAnimation(animation);
        this.animatedCard.animate();
        this.panel = (LinearLayout) view.findViewById(R.id.onboarding_panel);
        this.viewModel = (OnboardingViewModel) new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);
        // Only changes to the bottom inset are observed; the card's top margin picks up the top
        // inset whenever updateMargins runs.
        this.viewModel.bottomInset().observe(getViewLifecycleOwner(), new ChangeObserver(this, 4));
        MaterialCardView materialCardView = (MaterialCardView) view.findViewById(R.id.existing_subscriber_consent_button);
        this.consentButton = materialCardView;
        materialCardView.setOnClickListener(new SharedClickListener(this, 12));
        TextView messageView = (TextView) view.findViewById(com.applovin.sdk.R.id.message);
        // LinkMovementMethod is what lets the ClickableSpans below receive taps, and a highlight
        // color of 0 makes the tapped link's highlight transparent.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(0);
        String termsText = getString(R.string.onboarding_privacy_terms_placeholder);
        String policyText = getString(R.string.onboarding_privacy_policy_placeholder);
        String message = getString(R.string.onboarding_privacy_message_with_placeholders, termsText, policyText);
        // Spans are placed at the first occurrence of each placeholder in the formatted message.
        // For example, if the message were "Read Terms and Policy" and the placeholder "Terms",
        // the span would cover 5 to 10. A placeholder missing from the message gives -1, which
        // makes setSpan throw.
        int termsStart = message.indexOf(termsText);
        int termsEnd = message.indexOf(termsText) + termsText.length();
        int policyStart = message.indexOf(policyText);
        int policyEnd = message.indexOf(policyText) + policyText.length();
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ThemeColors.resolveColor(R.attr.colorPrimaryOnBackground, messageView)), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Kind 0 makes this span open the terms; kind 1 below opens the privacy policy.
        spannableString.setSpan(new PolicyLinkSpan(this, 0), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ThemeColors.resolveColor(R.attr.colorPrimaryOnBackground, messageView)), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PolicyLinkSpan(this, 1), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(spannableString);
        updateMargins();
        AnalyticsManager.getInstance().logEvent("Welcome_Privacy");
        // Unless the billing state is 3, the button stays hidden until the billing listener or
        // the countdown shows it.
        if (BillingManager.getInstance().state != 3) {
            this.consentButton.setVisibility(View.GONE);
            BillingManager.getInstance().addListener(this.retryAction);
            // Tablets pass 1000 to the timer and other devices pass 10000.
            int delay = DisplayUtils.isTablet() ? 1000 : 10000;
            AdCountdownTimer adCountdownTimer = new AdCountdownTimer(this, delay, 2);
            this.countdownTimer = adCountdownTimer;
            adCountdownTimer.start();
        } else if (getContext() != null) {
            this.consentButton.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger2.print("d", "onResume");
    }

    @Override
    public final void onDestroyView() {
        // The timer exists only when the billing state was not 3, hence the null check; the
        // listener removal runs in either case.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        BillingManager.getInstance().removeListener(this.retryAction);
        super.onDestroyView();
    }

}
