/*
 * Handles taps on the terms and policy phrases of the privacy message by pushing an
 * OnboardingTermsFragment onto the fragment manager held by OnboardingManager. Each branch reads a
 * title and a URL string through the owning fragment's activity and puts them in the arguments
 * under "title" and "ur;". It then adds the page over R.id.container with a slide-in-up enter
 * animation and a slide-out-down pop animation.
 */
package app.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

import log.Logger2;

import uk.co.mxdata.madridmetro.R;

public final class PolicyLinkSpan extends ClickableSpan {
    public final int kind;
    public final OnboardingPrivacyFragment owner;

    /**
     * kind picks which page opens, and owner supplies the activity used to read resources.
     */
    public PolicyLinkSpan(OnboardingPrivacyFragment onboardingPrivacyFragment, int i) {
        this.kind = i;
        this.owner = onboardingPrivacyFragment;
    }

    // Kind 0 opens the terms, any other kind the privacy policy.
    @Override
    public final void onClick(View view) {
        Fragment fragmentOwner = this.owner;
        if (this.kind == 0) {
            Logger2.print("d", "open Terms");
            AnalyticsManager.getInstance().logEvent("Welcome_Privacy_ReadTerms");
            OnboardingManager manager = OnboardingManager.getInstance();
            Context activity = fragmentOwner.getActivity();
            // Any exception, such as a null activity after the fragment is detached or a commit
            // the manager rejects, is printed, and the page is not shown.
            try {
                FragmentTransaction transaction = manager.fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up, 0, 0, R.anim.slide_out_down);
                String title = activity.getString(R.string.terms_and_conditions);
                String url = activity.getString(R.string.terms_url);
                Fragment fragment = new OnboardingTermsFragment();
                Bundle arguments = new Bundle();
                arguments.putString("title", title);
                arguments.putString("ur;", url);
                fragment.setArguments(arguments);
                // add keeps the privacy page beneath the terms page, and the back stack entry
                // named terms lets Back remove it with the pop animation.
                transaction.add(R.id.container, fragment).addToBackStack("terms").commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.print("d", "open Privacy");
            AnalyticsManager.getInstance().logEvent("Welcome_Privacy_ReadPolicy");
            OnboardingManager manager = OnboardingManager.getInstance();
            Context activity = fragmentOwner.getActivity();
            try {
                FragmentTransaction transaction = manager.fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up, 0, 0, R.anim.slide_out_down);
                String title = activity.getString(R.string.privacy_policy);
                String url = activity.getString(R.string.privacy_url);
                Fragment fragment = new OnboardingTermsFragment();
                Bundle arguments = new Bundle();
                arguments.putString("title", title);
                arguments.putString("ur;", url);
                fragment.setArguments(arguments);
                // Uses its own back stack name, privacypolicy, so the entries for the two pages
                // stay distinguishable.
                transaction.add(R.id.container, fragment).addToBackStack("privacypolicy").commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
