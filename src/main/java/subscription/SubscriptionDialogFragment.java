/*
 * Base class for the full-screen subscription dialog. It receives billing callbacks, hides the
 * progress overlay on failure and passes the outcome to purchaseFlow, which must be a
 * TrialUpsellPresenter. A background video pauses and resumes with the fragment unless paused is
 * set. On destroy it saves the upsell state, may trigger an interstitial, leaves BillingManager's
 * listeners and releases the video. Subclasses supply applyDimensions.
 */
package subscription;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import ads.interstitial.AdTrigger;
import app.layout.LayoutListener;
import app.journey.StepPagerAdapter;

import com.melvovio.isubway.advertising.BlendedAdManager;
import com.melvovio.isubway.app.HomeActivity;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;

import uk.co.mxdata.madridmetro.R;

public abstract class SubscriptionDialogFragment extends DialogFragment implements PurchaseListener, PopupDismissListener {
    public static final int defaultCode = 0;
    public BillingController controller;
    public ArrayList features;
    public PurchaseOverlay progressView;
    public ViewPager2 pager;
    public int currentIndex;
    public boolean paused;
    public PurchaseFlow purchaseFlow;
    public Timer autoScrollTimer;
    public boolean ready;
    public VideoView videoView;
    /**
     * Bound to the constructing thread's looper, so the fragment must be created on a thread that
     * has one, normally the main thread.
     */
    public final Handler handler;
    public int selectedPage;

    @Override
    public final void onConsumeFinished(boolean success) {

    }

    public SubscriptionDialogFragment() {
        this.currentIndex = 0;
        this.features = new ArrayList();
        this.paused = false;
        this.ready = false;
        this.handler = new Handler(Looper.myLooper());
        this.selectedPage = 0;
    }

    @Override
    public final void onPurchaseError(int errorCode) {
        AppLog.log("n", "onPurchaseError [" + errorCode + "]");
        progressView.hide();
        ((TrialUpsellPresenter) purchaseFlow).showPurchaseFailure(true, false);
    }

    @Override
    public final void onBillingSetup() {
        AppLog.log("n", "onBillingSetup");
    }

    @Override
    public final void onUserCancelled() {
        AppLog.log("n", "onUserCancelled");
        progressView.hide();
        ((TrialUpsellPresenter) purchaseFlow).showPurchaseFailure(true, true);
    }

    @Override
    public final void onPurchasesUpdated() {
        AppLog.log("n", "onPurchasesUpdated");
        if (BillingManager.getInstance().isSubscribed()) {
            // On success the overlay stays up. A repeat count of 0 lets the looping animation
            // finish its current cycle instead of restarting, with pendingDismiss marking that it
            // should then close.
            progressView.pendingDismiss = true;
            progressView.animation.setRepeatCount(0);
        } else {
            progressView.hide();
            ((TrialUpsellPresenter) purchaseFlow).showPurchaseFailure(false, false);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // videoView must be set before the first pause or resume. While paused is true, the video
        // is neither paused nor restarted here.
        if (!this.paused && this.videoView.isPlaying())
            this.videoView.pause();
    }

    public final void refreshAdapter() {
        try {
            // Clearing the adapter first drops the old pages so the new StepPagerAdapter rebuilds
            // them. Any exception is printed and swallowed, and the pager may then have no
            // adapter.
            this.pager.setAdapter(null);
            this.getChildFragmentManager();
            this.pager.setAdapter(new StepPagerAdapter(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!this.paused && !this.videoView.isPlaying())
            this.videoView.start();
        AppLog.log("n", "onResume called");
        if (this.getView() != null)
            this.getView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 6));

    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = this.getActivity();
        if (activity instanceof DialogInterface.OnShowListener)
            ((DialogInterface.OnShowListener) activity).onShow(null);
    }

    public abstract void applyDimensions(int width, int height);

    @Override
    public final void onDestroy() {
        AppLog.log("n", "onDestroy");
        if (this.getContext() != null) {
            // State is saved only while a context exists. The interstitial needs upsellSettings to
            // be set and to be the HomeActivity.
            SubscriptionUpsellHelper.getInstance().saveUserSeenSubscriptionPages(this.getContext());
            SubscriptionUpsellHelper.getInstance().saveUserSubscriptionState(this.getContext());
            UpsellSettings settings = SubscriptionUpsellHelper.getInstance().upsellSettings;
            if (settings != null) {
                BlendedAdManager.triggerBlendedInterstitial((HomeActivity) settings, AdTrigger.MINOR_INTERACTION, BlendedAdManager.getInstance());
            }
        }
        // The fragment stops getting billing callbacks before the video is released and
        // super.onDestroy() runs.
        BillingManager.getInstance().removeListener(this);
        this.videoView.stopPlayback();
        this.videoView.suspend();
        super.onDestroy();
    }


    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = this.getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // -1 is MATCH_PARENT in both directions. The transparent background lets the
                // dialog's layout fill the screen edge to edge.
                window.setLayout(-1, -1);

                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(this.requireActivity(), R.style.SubscriptionDialogTheme);
        // The title feature must be requested before any content is set. requireNonNull throws if
        // the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
