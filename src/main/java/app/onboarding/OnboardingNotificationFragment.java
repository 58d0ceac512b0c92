/*
 * Inflates the notification step of onboarding with the same structure as the location step: a
 * slide-up card, a bottom panel kept clear of the shared bottom inset, and an allow button wired
 * to a multiple-permission launcher. The permission result is delivered to an InsetsListener. The
 * launcher is registered inside onCreateView so that it exists before the fragment is started.
 * onCreateView must assign panel and viewModel before updateBottomMargin runs.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.melvovio.analytics.AnalyticsManager;

import app.about.ChangeObserver;
import app.listeners.ClickActionListener;
import analytics.AnalyticsLogger;
import insets.InsetsListener;

import uk.co.mxdata.madridmetro.R;

public class OnboardingNotificationFragment extends Fragment {
    public static final int PAGE_INDEX = 0;
    public LinearLayout panel;
    public View card;
    public OnboardingViewModel viewModel;

    /**
     * The bottom margin equals the bottom inset from the view model plus vertical_margin; with an
     * inset of 0, only the dimension remains. The code assumes a FrameLayout parent and a non-null
     * inset value; otherwise the cast or the unboxing throws.
     */
    public final void updateBottomMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.panel.getLayoutParams();
        layoutParams.bottomMargin = ((Integer) this.viewModel.bottomInset().getValue()).intValue() + getResources().getDimensionPixelSize(R.dimen.vertical_margin);
        this.panel.setLayoutParams(layoutParams);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.onboarding_notification_fragment, viewGroup, false);
        this.panel = (LinearLayout) view.findViewById(R.id.onboarding_panel);
        AnalyticsLogger.markSharedElement(view.findViewById(R.id.shared_element));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        View cardView = view.findViewById(R.id.card);
        this.card = cardView;
        cardView.setAnimation(animation);
        this.card.animate();
        MaterialButton materialButton = (MaterialButton) view.findViewById(R.id.allow_button);
        this.viewModel = (OnboardingViewModel) new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);
        // Observes the bottom inset for the lifetime of this view rather than the fragment, so the
        // observer is dropped when the view is destroyed.
        this.viewModel.bottomInset().observe(getViewLifecycleOwner(), new ChangeObserver(this, 3));
        ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new InsetsListener(this, 7));
        materialButton.setOnClickListener(new ClickActionListener(4, this, permissionLauncher));
        updateBottomMargin();
        AnalyticsManager.getInstance().logEvent("Welcome_Notifications");
        return view;
    }

}
