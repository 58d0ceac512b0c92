/*
 * Inflates the location step of onboarding, slides its card up, and keeps the bottom panel above
 * the bottom inset stored in the activity-wide OnboardingViewModel. The allow button gets a
 * ClickActionListener that holds a launcher for a multiple-permission request, and the result of
 * that request goes to an InsetsListener. The launcher is registered here, during view creation,
 * before the fragment starts. updateBottomMargin needs onCreateView to have set panel and
 * viewModel first.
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

public class OnboardingLocationFragment extends Fragment {
    public static final int PAGE_INDEX = 0;
    public LinearLayout panel;
    public View card;
    public OnboardingViewModel viewModel;

    /**
     * Sets the panel's bottom margin to the current bottom inset plus the vertical_margin
     * dimension; for example, an inset of 48 px and a dimension of 16 px give 64 px. The cast
     * requires the panel's parent to be a FrameLayout, and the unboxing throws if the inset
     * LiveData holds no value yet.
     */
    public final void updateBottomMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.panel.getLayoutParams();
        layoutParams.bottomMargin = ((Integer) this.viewModel.bottomInset().getValue()).intValue() + getResources().getDimensionPixelSize(R.dimen.vertical_margin);
        this.panel.setLayoutParams(layoutParams);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.onboarding_location_fragment, viewGroup, false);
        this.panel = (LinearLayout) view.findViewById(R.id.onboarding_panel);
        AnalyticsLogger.markSharedElement(view.findViewById(R.id.shared_element));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        View cardView = view.findViewById(R.id.card);
        this.card = cardView;
        cardView.setAnimation(animation);
        this.card.animate();
        MaterialButton materialButton = (MaterialButton) view.findViewById(R.id.allow_button);
        // Scoped to the activity, so every onboarding page shares one view model and the same
        // inset values.
        this.viewModel = (OnboardingViewModel) new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);
        this.viewModel.bottomInset().observe(getViewLifecycleOwner(), new ChangeObserver(this, 2));
        ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new InsetsListener(this, 6));
        materialButton.setOnClickListener(new ClickActionListener(3, this, permissionLauncher));
        updateBottomMargin();
        AnalyticsManager.getInstance().logEvent("Welcome_Location");
        return view;
    }

}
