/*
 * Supplies the pages of two different pagers: route step pages for the step-through fragment and
 * feature pages for the subscription dialog. Which kind it serves is set by the type fixed in the
 * constructor that was used.
 */
package app.journey;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import subscription.AppLog;
import subscription.FeatureItem;
import subscription.SubscriptionDialogFragment;
import subscription.SubscriptionInfoFragment;
import subscription.SubscriptionTitleFragment;

public final class StepPagerAdapter extends FragmentStateAdapter {

    public final Fragment host;
    /**
     * The type is 0 for the route step host and 1 for the subscription dialog. createFragment and
     * getItemCount cast host according to it.
     */
    public final int type;

    //region Constructor

    /**
     * Constructs step pager adapter.
     *
     * @param host the host
     */
    public StepPagerAdapter(RouteStepFragment host) {
        super(host);
        this.host = host;
        this.type = 0;
    }

    public StepPagerAdapter(SubscriptionDialogFragment fragment) {
        super(fragment);
        this.host = fragment;
        this.type = 1;
    }

    //endregion
    //region Implementation of FragmentStateAdapter

    @Override
    public final Fragment createFragment(int position) {
        switch (type) {

            // Each route page receives only its index, as the position argument.
            case 0: {
                final Bundle args = new Bundle();
                args.putInt("position", position);
                Fragment fragment = new RouteLegFragment();
                fragment.setArguments(args);
                return fragment;
            }
        }

        AppLog.debug("n", "getItem height [" + (((SubscriptionDialogFragment) host).pager.getHeight()) + "]");
        final FeatureItem featureItem = (FeatureItem) ((SubscriptionDialogFragment) host).features.get(position);
        // The pager's height is read when each page is created and passed to it. A page created
        // before layout therefore receives zero.
        final int height = ((SubscriptionDialogFragment) host).pager.getHeight();
        Fragment fragment = null;
        // Features with a positive drawable get the info page with an image, and all others get
        // the title page with only a title and text.
        if (featureItem.drawable > 0) {
            final Bundle args = new Bundle();
            args.putInt("drawable", featureItem.drawable);
            args.putInt("title", featureItem.title);
            args.putInt("text", featureItem.text);
            args.putInt("height", height);
            fragment = new SubscriptionInfoFragment();
            fragment.setArguments(args);
        } else {
            final Bundle args = new Bundle();
            args.putInt("title", featureItem.title);
            args.putInt("text", featureItem.text);
            args.putInt("height", height);
            fragment = new SubscriptionTitleFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public final int getItemCount() {
        int size=0;
        switch (this.type) {
            case 0:  {
                // The count follows the leg list, so that list must be set before the adapter is
                // attached.
                size=((RouteStepFragment) host).stepData.legs.size();
                break;
            }
            default:{
                size=((SubscriptionDialogFragment) host).features.size();
            }
        }
        return size;
    }

    //endregion
}
