/*
 * Sets up a subscription purchase dialog once its view exists. It copies optional launch arguments
 * into the activity's shared BillingController, asks BillingManager for the available
 * subscriptions and for the free-trial product, and wires a PurchaseOverlay and a
 * TrialUpsellPresenter to the inflated views. It then fills a three-page feature carousel that a
 * Timer advances every 2.5 seconds, starts a bundled background video, and builds a terms line
 * with a clickable span. applyDimensions later re-lays out the header, button bar, terms text and
 * scroll area from the system bar insets. It reads view fields that are assigned near the end of
 * onViewCreated, so it must run after that method.
 */
package subscription;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.about.HeaderFadeScrollListener;
import app.map.DisplayUtils;
import ads.interstitial.DispatchTask;
import app.journey.StepPagerAdapter;
import lifecycle.ProductObserver;
import app.listeners.MediaErrorListener;
import paging.PagerLayoutChangeListener;
import review.ReviewResultHandler;
import com.google.android.material.tabs.TabLayoutMediator;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Timer;

import uk.co.mxdata.madridmetro.R;
import com.melvovio.analytics.AnalyticsManager;

public class SubscriptionDialogFragment2 extends SubscriptionDialogFragment {

    public static final int LAYOUT_MODE;
    /**
     * View references assigned in onViewCreated and read by applyDimensions to recompute margins
     * and heights; they stay null until the view is created.
     */
    public ScrollView freeTrialScroll;
    public TextView termsText;
    public ViewGroup headerContainer;
    public ViewGroup freeTrialButtonLayout;
    public ViewGroup scrollableArea;
    public View buttonPlaceholder;

    static {
        LAYOUT_MODE = 0;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        FragmentActivity activity = this.getActivity();
        // The provider is scoped to the activity, so this BillingController is shared with other
        // fragments of the same activity and outlives the dialog.
        controller = new ViewModelProvider(activity).get(BillingController.class);

        if (getArguments() != null) {
            Bundle args = getArguments();
            // A missing key reads as false, so ready is set only when the caller passed
            // fromOnboarding as true.
            if (args.getBoolean("fromOnboarding")) {
                ready = true;
            }
            args.getBoolean("fromRemoteUpsell");
            // Bundle.getInt returns 0 for an absent key, so only a positive inset is pushed. The
            // LiveData is created lazily on the shared controller with 0 before the real value is
            // written; for example, 63 leaves statusBarHeight holding 63.
            if (args.getInt("statusBarHeight") > 0) {
                BillingController controller = this.controller;
                if (controller.statusBarHeight == null) {
                    controller.statusBarHeight = new MutableLiveData<>();
                    MutableLiveData<Integer> mutableLiveData = controller.statusBarHeight;
                    mutableLiveData.setValue(0);
                }
                controller.statusBarHeight.setValue(args.getInt("statusBarHeight"));
            }
            // Same lazy creation and positive-only rule as the status bar height, applied to the
            // navigation bar inset.
            if (args.getInt("navigationBarHeight") > 0) {
                BillingController controller = this.controller;
                if (controller.navigationBarHeight == null) {
                    controller.navigationBarHeight = new MutableLiveData<>();
                    controller.navigationBarHeight.setValue(0);
                }
                int navigationBarHeight = args.getInt("navigationBarHeight");
                controller.navigationBarHeight.setValue(navigationBarHeight);
            }
        }

        AppLog.debug("n", "call getListOfAvailableSubscriptions");
        BillingManager billingManager = BillingManager.getInstance();
        // The fragment itself is passed as the receiver of the subscription list.
        billingManager.getListOfAvailableSubscriptions(this);

        AnalyticsManager.getInstance().logEvent("Sub_PurchaseScreen");
        ViewGroup purchaseFunctionality =
                (ViewGroup) view.findViewById(R.id.subscription_functionality_section);
        // The presenter is created even when there is no activity, but its views, overlay and
        // product query are wired only inside the block below.
        this.purchaseFlow = new TrialUpsellPresenter();
        if (this.getActivity() != null) {
            // The overlay starts with animating false and is given the scrim, the two Lottie views
            // and the success and status layouts. Its handler is bound to the calling thread's
            // looper, which is the main thread in onViewCreated. reset then hide leave it cleared
            // and invisible until a purchase starts.
            PurchaseOverlay purchaseOverlay = new PurchaseOverlay();
            purchaseOverlay.animating = false;
            this.progressView = purchaseOverlay;
            purchaseOverlay.scrim = view.findViewById(R.id.subscription_purchase_overlay);
            purchaseOverlay.animation = (LottieAnimationView) view.findViewById(R.id.subscription_lottie_animation_lines);
            purchaseOverlay.confettiAnimation = (LottieAnimationView) view.findViewById(R.id.subscription_lottie_animation_confetti);
            purchaseOverlay.successLayout = view.findViewById(R.id.subscription_success_layout);
            purchaseOverlay.statusView = view.findViewById(R.id.subscription_icon_layout);
            purchaseOverlay.handler = new Handler(Looper.myLooper());
            purchaseOverlay.reset();
            purchaseOverlay.hide();
            // The fragment is registered to hear when the overlay is dismissed.
            this.progressView.dismissListener = this;
            getActivity();

            TrialUpsellPresenter presenter = (TrialUpsellPresenter) this.purchaseFlow;
            presenter.hostFragment = this;
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            // dismissUpsell in the presenter checks and deactivates this observer, so it must be
            // set before any dismissal can happen.
            presenter.viewLifecycleHelper = new ProductObserver(viewLifecycleOwner);
            presenter.trialUpgradeButton = view.findViewById(R.id.trial_upgrade_button);
            presenter.freeTrialOneTimeOffer = view.findViewById(R.id.free_trial_one_time_offer);
            presenter.trialDeclineButton = view.findViewById(R.id.trial_decline_button);
            presenter.trialPriceText = (TextView) view.findViewById(R.id.trial_upgrade_button_top_price);
            presenter.trialPeriodText = (TextView) view.findViewById(R.id.trial_upgrade_button_middle_period);
            presenter.trialUpgradeNowText = (TextView) view.findViewById(R.id.trial_upgrade_button_bottom_upgrade_now);
            presenter.purchaseOverlay = this.progressView;
            // Only the free-trial SKU is queried, and the presenter is passed as the listener for
            // the result.
            ArrayList<String> skus = new ArrayList<>();
            skus.add((String) SubscriptionProducts.freeTrial.sku);
            BillingManager.getInstance().queryProductDetails(presenter, skus, new ArrayList<>());
        }

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.page_indicator);
        ViewPager2 viewPager = (ViewPager2) view.findViewById(R.id.sub_info_pager);
        // Each page carries an icon, a title string, a description string and a key.
        ArrayList<FeatureItem> list = new ArrayList<>();
        list.add(new FeatureItem(R.drawable.subscription_feature_ads,
                R.string.vip_treatment, R.string.no_ads_ever, "no_ads"));
        list.add(new FeatureItem(R.drawable.subscription_feature_support,
                R.string.priority_support, R.string.priority_support_new, "priority_support"));
        list.add(new FeatureItem(R.drawable.subscription_feature_maps,
                R.string.automagic_maps, R.string.automagic_maps_explanation, "maps"));
        features = list;
        currentIndex = viewPager.getHeight();

        getChildFragmentManager();
        viewPager.setAdapter(new StepPagerAdapter(this));
        viewPager.addOnLayoutChangeListener(new PagerLayoutChangeListener(this, 2));
        // The page callback gets the pager, and the field keeps it for later use by the fragment.
        viewPager.registerOnPageChangeCallback(new PageChangeListener(this, viewPager));
        this.pager = viewPager;
        DispatchTask autoScrollRunnable = new DispatchTask(14, this, viewPager);
        this.autoScrollTimer = new Timer();
        // java.util.Timer runs the task on its own background thread, first after 2500 ms and then
        // every 2500 ms.
        this.autoScrollTimer.schedule(new AutoScrollTask(this, autoScrollRunnable), 2500L, 2500L);

        ReviewResultHandler strategy = new ReviewResultHandler(14);
        // TabLayoutMediator throws if the pager has no adapter when attach is called, so this must
        // stay after setAdapter.
        new TabLayoutMediator(tabLayout, viewPager, strategy).attach();

        VideoView subscriptionVideo = (VideoView) view.findViewById(R.id.subscription_video);
        // The video is set up only while a context exists, because the resource URI needs the
        // package name.
        if (getContext() != null) {
            videoView = subscriptionVideo;
            subscriptionVideo.setOnPreparedListener(new VideoPreparedListener());
            videoView.setOnErrorListener(new MediaErrorListener(this, 1));
            Uri videoUri = Uri.parse("android.resource://" + getContext().getPackageName()
                    + "/2131886083");
            // 0 is AudioManager.AUDIOFOCUS_NONE, so playing the video does not take audio focus
            // from other apps.
            videoView.setAudioFocusRequest(0);
            videoView.setVideoURI(videoUri);
            videoView.start();
        }

        TextView appName = (TextView) view.findViewById(R.id.subscription_app_name);
        TextView subType = (TextView) view.findViewById(R.id.subscription_subscription_type);
        appName.setText(this.getString(R.string.app_name));
        subType.setText(SubscriptionProducts.subscriptionType);

        termsText = (TextView) view.findViewById(R.id.subscription_terms_text);
        if (getContext() != null) {
            // The clickable span covers only the read-terms text inside the joined string. If the
            // renew text were "Renews." and the terms text "Terms", the string "Renews. Terms"
            // gives termsStart 8 and a span from 8 to 13. indexOf finds the first occurrence, and
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
            String termsTextStr = this.getString(R.string.renews_automatically) + " "
                + this.getString(R.string.subscription_read_terms);
            int termsStart = termsTextStr.indexOf(this.getString(R.string.subscription_read_terms));
            SpannableStringBuilder sb = new SpannableStringBuilder(termsTextStr);
            TermsSpan termsSpan = new TermsSpan(this, this.termsText);
            sb.setSpan(termsSpan, termsStart, termsStart + this.getString(R.string.subscription_read_terms)
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsText.setText(sb);
            termsText.setOnClickListener(new com.applovin.impl.a.a.SharedClickListener(this, 17));
        }

        this.headerContainer = view.findViewById(R.id.subscription_header);
        this.scrollableArea = view.findViewById(R.id.scrollable_subscription_area);
        this.freeTrialButtonLayout = view.findViewById(R.id.free_trial_button_layout);
        this.buttonPlaceholder = view.findViewById(R.id.button_placeholder);
        ImageView iconHeader = (ImageView) view.findViewById(R.id.subscription_header_fade);
        // The fading header image starts hidden, and the scroll listener below is given it to
        // update as the scroll view moves.
        iconHeader.setVisibility(View.GONE);
        ScrollView scrollView = view.findViewById(R.id.free_trial_scroll);
        this.freeTrialScroll = scrollView;
        this.freeTrialScroll.setOnScrollChangeListener(new HeaderFadeScrollListener(iconHeader, 2));
    }

    @Override
    public final void applyDimensions(final int topMargin, final int bottomMargin) {
        AppLog.debug("w", "onScreenBoundsChanged top[" + topMargin +
                "] bottom[" + bottomMargin + "]");
        // Returns before touching any view when the fragment is detached, because the margin
        // lookup further down needs the context's resources.
        if (null == getContext()) {
            return;
        }

        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
        // The header's top margin only grows. With a current margin of 24, an inset of 63 makes it
        // 63, while an inset of 0 leaves it at 24.
        if (topMargin > headerParams.topMargin) {
            AppLog.debug("w", "onScreenBoundsChanged changed headerParams to " + topMargin);
            headerParams.topMargin = topMargin;
            headerContainer.setLayoutParams(headerParams);
        }

        AppLog.debug("w", "header height " + headerContainer.getHeight());

        // set the free trial button so it is anchored above the nav bar area
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) freeTrialButtonLayout.getLayoutParams();
        // Unlike the header, the bottom margin is replaced every time, even with a smaller value.
        buttonParams.bottomMargin = bottomMargin;
        freeTrialButtonLayout.setLayoutParams(buttonParams);

        // now do the same for the text above the buttons
        LinearLayout.LayoutParams textLinesParams = (LinearLayout.LayoutParams) termsText.getLayoutParams();
        // Keeps the terms text above both the inset and the button bar. With a bottom inset of 48
        // and a 150 px bar, the margin is 198. getHeight is 0 before the bar has been laid out.
        textLinesParams.bottomMargin = bottomMargin + freeTrialButtonLayout.getHeight();
        termsText.setLayoutParams(textLinesParams);

        int buttonHeight = freeTrialButtonLayout.getHeight();
        AppLog.debug("w", "set height of buttons to " + buttonHeight);
        RelativeLayout.LayoutParams placeholderParams = (RelativeLayout.LayoutParams) buttonPlaceholder.getLayoutParams();
        // The placeholder reserves the same height as the button bar.
        placeholderParams.height = buttonHeight;
        buttonPlaceholder.setLayoutParams(placeholderParams);

        int scrollHeight = freeTrialScroll.getHeight();

        // Gives the info area whatever height is left. For example, a scroll height of 2000, top
        // 63, bottom 48, header 300 and a double margin of 64 give 2000 - 475 = 1525.
        int realEstate = scrollHeight
            - (topMargin + bottomMargin + headerContainer.getHeight()
            + getContext().getResources().getDimensionPixelSize(R.dimen.vertical_double_margin));

        AppLog.debug("w", "scroll height " + freeTrialScroll.getHeight());
        AppLog.debug("w", "set height of info area to " + realEstate);
        LinearLayout.LayoutParams areaParams = (LinearLayout.LayoutParams) scrollableArea.getLayoutParams();
        areaParams.height = realEstate;
        // Starts the area just below the header, which sits below the status bar inset.
        areaParams.topMargin = topMargin + headerContainer.getHeight();
        scrollableArea.setLayoutParams(areaParams);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // The theme style is applied with force true before inflating, so its attributes override
        // the existing ones and the inflated views pick them up.
        getContext().getTheme().applyStyle(R.style.SubscriptionDialogTheme, true);
        // The two-argument inflate attaches the layout to container when container is non-null.
        return inflater.inflate(R.layout.subscription_dialog, container);
    }

}
