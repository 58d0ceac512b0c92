/*
 * Acts as both a window-insets listener and a multiple-permission result callback for several
 * screens, and kind decides what target is and what each callback does. For insets, kind 5 pushes
 * the system-bar top and bottom into the onboarding view model of its activity, and every other
 * kind pads the view's top. For permission results, one granted entry counts as granted. Kind 4
 * then starts the location lookup on a map fragment, kind 6 logs the location answer and moves
 * onboarding on, and every other kind logs the notification answer and shows the privacy step.
 * onHelpReport is called directly rather than by a framework callback.
 */
package insets;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.Map;

import app.map2.MapFragment;
import app.onboarding.OnboardingPrivacyFragment;
import app.onboarding.OnboardingViewModel;
import location.LocationRequester;
import log.Logger2;

/**
 * Window-insets and permission-result callbacks of the screens outside home, by kind: 2 the help
 * report of the About screen (an Activity), 4 location for the schematic map's "get here" (a
 * MapFragment), 5 the onboarding insets (its activity), 6 and 7 the onboarding location and
 * notification answers (their fragments), 8 the subscription terms toolbar (its activity).
 */
public final class InsetsListener implements OnApplyWindowInsetsListener, ActivityResultCallback<Map<String, Boolean>> {
    /**
     * Each use casts target to the type its kind expects, so a target of another type fails with
     * ClassCastException when that callback runs.
     */
    public final Object target;
    public final int kind;

    public InsetsListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
        int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        if (kind == 5) {
            // A provider scoped to the activity returns the view model kept for that activity, so
            // repeated insets passes update one shared instance.
            OnboardingViewModel viewModel = new ViewModelProvider((androidx.fragment.app.FragmentActivity) target).get(OnboardingViewModel.class);
            viewModel.topInset().setValue(top);
            viewModel.bottomInset().setValue(bottom);
        } else {
            // Only the top padding changes; left, right and bottom keep their current values, and
            // the insets are returned unconsumed.
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
        return insets;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        boolean granted = false;
        // For a result of fine false and coarse true, granted becomes true; an empty map leaves it
        // false.
        for (Boolean value : result.values()) {
            granted |= Boolean.TRUE.equals(value);
        }
        switch (kind) {
            case 4: {
                MapFragment fragment = (MapFragment) target;
                if (granted) {
                    LocationRequester.startLocationUpdates(fragment, fragment.routeViewModel, fragment.clusterViewModel);
                }
                return;
            }
            case 6: {
                Fragment fragment = (Fragment) target;
                AnalyticsManager.getInstance().logEvent(granted ? "Welcome_Location_Granted" : "Welcome_Location_Denied");
                // The fragment may already be detached when the result arrives, and in that case
                // onboarding does not advance.
                if (fragment.getActivity() != null) {
                    OnboardingManager.showNextStep(fragment.getActivity());
                }
                return;
            }
            default: {
                AnalyticsManager.getInstance().logEvent(granted ? "Welcome_Notifications_Granted" : "Welcome_Notifications_Denied");
                OnboardingManager.getInstance().showFragment(new OnboardingPrivacyFragment());
            }
        }
    }

    /**
     * Kind 2: hands the help report to an app the user picks (mail, messages).
     */
    public void onHelpReport(String report) {
        Activity activity = (Activity) target;
        Logger2.debug("m", "help report ready");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, report);
        // A null chooser title makes the system use its default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
