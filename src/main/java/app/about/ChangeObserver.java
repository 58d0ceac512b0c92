/*
 * Reacts to LiveData changes by adjusting the layout of one of several screens, picked by the int
 * passed with the target object at construction. Most branches ignore the new value and just ask
 * the screen to recompute its margins or peek height. The onboarding-activity branch and the
 * default branch instead read the value as an Integer pixel height. Each branch casts the stored
 * object to its own screen type, so the two constructor arguments must agree.
 */
package app.about;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.onboarding.OnboardingActivity;

import app.journey.RouteStepFragment;
import app.onboarding.OnboardingLocationFragment;
import app.onboarding.OnboardingNotificationFragment;
import app.onboarding.OnboardingPrivacyFragment;
import app.shortcuts.RemoteMapFragment;

import uk.co.mxdata.madridmetro.R;

public final class ChangeObserver implements Observer {
    public final Object definedformethod_DontUseYet;
    public final int action;

    public ChangeObserver(Object obj, int action) {
        this.action = action;
        this.definedformethod_DontUseYet = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch(this.action) {
        case 0:
            AboutFragment aboutFragment = (AboutFragment) this.definedformethod_DontUseYet;
            int aboutDefault = AboutFragment.DEFAULT_VALUE;
            aboutFragment.updateButtonPositions();
            break;
        case 1:
            OnboardingActivity onboardingActivity = (OnboardingActivity) this.definedformethod_DontUseYet;
            // The value is unboxed before the try block, so a null value throws
            // NullPointerException that the catch does not cover.
            int barHeight = (Integer) obj;
            int requestCode = OnboardingActivity.REQUEST_CODE;
            // Any failure below, such as a missing view or layout params of another type, is
            // printed and swallowed.
            try {
                // Only Xiaomi devices show the navigation bar background
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    onboardingActivity.findViewById(R.id.navigation_background).setVisibility(View.VISIBLE);
                    // The cast assumes the navigation background sits inside a RelativeLayout. Its
                    // height is set to the posted bar height.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) onboardingActivity.findViewById(R.id.navigation_background).getLayoutParams();
                    layoutParams.height = barHeight;
                    onboardingActivity.findViewById(R.id.navigation_background).setLayoutParams(layoutParams);
                    break;
                } else {
                    onboardingActivity.findViewById(R.id.navigation_background).setVisibility(View.GONE);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

        case 2:
            OnboardingLocationFragment onboardingLocationFragment = (OnboardingLocationFragment) this.definedformethod_DontUseYet;
            int locationIndex = OnboardingLocationFragment.PAGE_INDEX;
            onboardingLocationFragment.updateBottomMargin();
            break;
        case 3:
            OnboardingNotificationFragment onboardingNotificationFragment = (OnboardingNotificationFragment) this.definedformethod_DontUseYet;
            int notificationIndex = OnboardingNotificationFragment.PAGE_INDEX;
            onboardingNotificationFragment.updateBottomMargin();
            break;
        case 4:
            OnboardingPrivacyFragment onboardingPrivacyFragment = (OnboardingPrivacyFragment) this.definedformethod_DontUseYet;
            int privacyIndex = OnboardingPrivacyFragment.DEFAULT_INDEX;
            onboardingPrivacyFragment.updateMargins();
            break;
        case 5:
            RouteStepFragment routeStepFragment = (RouteStepFragment) this.definedformethod_DontUseYet;
            int initialPosition = RouteStepFragment.INITIAL_POSITION;
            routeStepFragment.adjustPeekHeight();
            break;
        // Any other selector treats the value as a top inset. The header's top margin becomes that
        // inset plus a half vertical margin; start and end margins are kept and the bottom is
        // zeroed. Example: an inset of 48 with a 16px dimension gives a top margin of 64.
        default:
            RemoteMapFragment remoteMapFragment = (RemoteMapFragment) this.definedformethod_DontUseYet;
            int intValue = ((Integer) obj).intValue();
            ViewGroup.MarginLayoutParams marginLayoutParams = (LinearLayout.LayoutParams) remoteMapFragment.header.getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.getMarginStart(), intValue + remoteMapFragment.getResources().getDimensionPixelSize(R.dimen.vertical_half_margin), marginLayoutParams.getMarginEnd(), 0);
            remoteMapFragment.header.setLayoutParams(marginLayoutParams);
            break;
        }
    }
}
