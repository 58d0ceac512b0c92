/*
 * Holds direct references to the views of one inflated layout, so callers reach each view through
 * a typed final field instead of looking it up by id. The constructor takes the root
 * RelativeLayout and thirty other views and stores each in the field of the same name. The object
 * keeps no other state, and getRoot hands the root back as the ViewBinding interface requires.
 * Nothing here reads or changes the views, so all text, paging and click handling on them is done
 * by whoever holds the binding.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout fragment_migration: one field per view id.
 */
public final class FragmentMigrationBinding implements ViewBinding {
    /**
     * The layout's top view is private, so callers get it only through getRoot, while every other
     * view is a public final field.
     */
    @NonNull
    private final RelativeLayout rootView;
    /**
     * Fields come in groups that share a prefix, such as the aboutSubscription arrow, header,
     * panel and text views; the binding only stores them, and any behaviour linking a header to
     * its panel is set up by the code using it.
     */
    @NonNull
    public final ImageView aboutSubscriptionArrow;
    @NonNull
    public final LinearLayout aboutSubscriptionHeader;
    @NonNull
    public final LinearLayout aboutSubscriptionPanel;
    @NonNull
    public final TextView aboutSubscriptionText;
    @NonNull
    public final TextView aboutSubscriptionTextOne;
    @NonNull
    public final TextView aboutSubscriptionTextThree;
    @NonNull
    public final TextView aboutSubscriptionTextTwo;
    @NonNull
    public final TextView melvovioPromoHeaderText;
    @NonNull
    public final TextView melvovioPromoText;
    @NonNull
    public final TextView migrationBlogPostText;
    /**
     * This is the only paging widget in the binding; its adapter and current page are set by the
     * caller, and migrationPagerLeft and migrationPagerRight below are plain image buttons with no
     * link to it here.
     */
    @NonNull
    public final ViewPager migrationCityPager;
    @NonNull
    public final LinearLayout migrationContentLayout;
    @NonNull
    public final TextView migrationFreeDisclaimer;
    @NonNull
    public final TextView migrationHeaderText;
    /**
     * Both migrationManageSub and migrationRemindLater are Material buttons, so their click
     * listeners and text come from the caller.
     */
    @NonNull
    public final MaterialButton migrationManageSub;
    @NonNull
    public final ImageView migrationMelvovioLogo;
    @NonNull
    public final ImageButton migrationPagerLeft;
    @NonNull
    public final ImageButton migrationPagerRight;
    @NonNull
    public final MaterialButton migrationRemindLater;
    @NonNull
    public final TextView migrationReplacementTextOne;
    @NonNull
    public final TextView migrationReplacementTextThree;
    @NonNull
    public final TextView migrationReplacementTextTwo;
    /**
     * The scroll view is stored apart from migrationContentLayout; the binding records no parent
     * and child relation between the views.
     */
    @NonNull
    public final ScrollView migrationScrollView;
    @NonNull
    public final TextView migrationStepFourText;
    @NonNull
    public final TextView migrationStepOneText;
    @NonNull
    public final LinearLayout migrationSubscriberInfoBox;
    @NonNull
    public final TextView migrationUpgradeButtonText;
    @NonNull
    public final ImageView moveToMelvovioArrow;
    @NonNull
    public final LinearLayout moveToMelvovioHeader;
    @NonNull
    public final LinearLayout moveToMelvovioPanel;

    /**
     * Arguments must come in exactly this order, since many neighbours share a type, such as the
     * three aboutSubscription text views; swapping two TextView arguments still compiles and binds
     * each field to the wrong view.
     */
    public FragmentMigrationBinding(@NonNull RelativeLayout rootView, @NonNull ImageView aboutSubscriptionArrow,
            @NonNull LinearLayout aboutSubscriptionHeader, @NonNull LinearLayout aboutSubscriptionPanel,
            @NonNull TextView aboutSubscriptionText, @NonNull TextView aboutSubscriptionTextOne,
            @NonNull TextView aboutSubscriptionTextThree, @NonNull TextView aboutSubscriptionTextTwo,
            @NonNull TextView melvovioPromoHeaderText, @NonNull TextView melvovioPromoText,
            @NonNull TextView migrationBlogPostText, @NonNull ViewPager migrationCityPager,
            @NonNull LinearLayout migrationContentLayout, @NonNull TextView migrationFreeDisclaimer,
            @NonNull TextView migrationHeaderText, @NonNull MaterialButton migrationManageSub,
            @NonNull ImageView migrationMelvovioLogo, @NonNull ImageButton migrationPagerLeft,
            @NonNull ImageButton migrationPagerRight, @NonNull MaterialButton migrationRemindLater,
            @NonNull TextView migrationReplacementTextOne, @NonNull TextView migrationReplacementTextThree,
            @NonNull TextView migrationReplacementTextTwo, @NonNull ScrollView migrationScrollView,
            @NonNull TextView migrationStepFourText, @NonNull TextView migrationStepOneText,
            @NonNull LinearLayout migrationSubscriberInfoBox, @NonNull TextView migrationUpgradeButtonText,
            @NonNull ImageView moveToMelvovioArrow, @NonNull LinearLayout moveToMelvovioHeader,
            @NonNull LinearLayout moveToMelvovioPanel) {
        // The @NonNull marks are annotations only and no check runs here, so a null argument is
        // stored as it is and fails only when a caller uses that field.
        this.rootView = rootView;
        this.aboutSubscriptionArrow = aboutSubscriptionArrow;
        this.aboutSubscriptionHeader = aboutSubscriptionHeader;
        this.aboutSubscriptionPanel = aboutSubscriptionPanel;
        this.aboutSubscriptionText = aboutSubscriptionText;
        this.aboutSubscriptionTextOne = aboutSubscriptionTextOne;
        this.aboutSubscriptionTextThree = aboutSubscriptionTextThree;
        this.aboutSubscriptionTextTwo = aboutSubscriptionTextTwo;
        this.melvovioPromoHeaderText = melvovioPromoHeaderText;
        this.melvovioPromoText = melvovioPromoText;
        this.migrationBlogPostText = migrationBlogPostText;
        this.migrationCityPager = migrationCityPager;
        this.migrationContentLayout = migrationContentLayout;
        this.migrationFreeDisclaimer = migrationFreeDisclaimer;
        this.migrationHeaderText = migrationHeaderText;
        this.migrationManageSub = migrationManageSub;
        this.migrationMelvovioLogo = migrationMelvovioLogo;
        this.migrationPagerLeft = migrationPagerLeft;
        this.migrationPagerRight = migrationPagerRight;
        this.migrationRemindLater = migrationRemindLater;
        this.migrationReplacementTextOne = migrationReplacementTextOne;
        this.migrationReplacementTextThree = migrationReplacementTextThree;
        this.migrationReplacementTextTwo = migrationReplacementTextTwo;
        this.migrationScrollView = migrationScrollView;
        this.migrationStepFourText = migrationStepFourText;
        this.migrationStepOneText = migrationStepOneText;
        this.migrationSubscriberInfoBox = migrationSubscriberInfoBox;
        this.migrationUpgradeButtonText = migrationUpgradeButtonText;
        this.moveToMelvovioArrow = moveToMelvovioArrow;
        this.moveToMelvovioHeader = moveToMelvovioHeader;
        this.moveToMelvovioPanel = moveToMelvovioPanel;
    }

    /**
     * Narrows the View return type of ViewBinding to RelativeLayout, so callers can use layout
     * methods on the root without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
