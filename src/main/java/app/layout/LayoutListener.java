/*
 * Reacts to global layout passes of a view tree, with the integer kind picking how the stored
 * target is cast and handled. Kind 0 keeps a NavigationView's top padding and inset foregrounds in
 * step with where the view sits on screen, and it runs on every pass. Kinds 1 to 5, and the
 * default branch for every other value, act once on a target whose work depends on layout, then
 * unregister themselves. Kind 4 and the default branch stay registered until their views are
 * ready. The caller must register the instance on the same view tree observer that its branch
 * later removes it from.
 */
package app.layout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.lifecycle.MutableLiveData;

import app.about.AboutFragment;

import com.google.android.material.navigation.NavigationView;

import app.journey.RouteSelectionFragment;
import app.ui.migration.MigrationDialogFragment;
import databinding.FragmentMigrationBinding;
import navigation.NavigationInsets;
import panel.FirstPanel;
import panel.SecondPanel;
import subscription.AppLog;
import subscription.BillingController;
import subscription.SubscriptionClickListener;
import subscription.SubscriptionDialogFragment;
import subscription.TrialUpsellPresenter;
import checks.Preconditions2;

/*
 * Shared global layout listener; {@code kind} selects which target type is handled.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Cast to a different type in each branch, so it must match the class that kind selects or a
     * ClassCastException is thrown on the first layout pass.
     */
    public final Object target;
    /**
     * Values 0 to 5 select a named branch; any other value falls through to the subscription
     * dialog branch.
     */
    public final int kind;

    public LayoutListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0: {
                NavigationView view = (NavigationView) this.target;
                final int[] location = new int[2];
                view.getLocationOnScreen(location);
                // A screen y of 0 means the view's top edge touches the top of the screen.
                final boolean isTop = location[1] == 0;
                final NavigationInsets insets = NavigationInsets.of(view);
                // atTop caches the last state, so the header padding is rewritten only when the
                // top position changes, not on every layout pass.
                if (insets.atTop != isTop) {
                    insets.atTop = isTop;
                    // The top inset padding is applied only while the view has no header.
                    final boolean shouldApplyInsets = isTop && view.getHeaderCount() == 0;
                    final View header = insets.contentView;
                    header.setPadding(0, shouldApplyInsets ? insets.topInsetPadding : 0, 0, header.getPaddingBottom());
                }
                // Runs on each pass regardless of the cached state, so a change to the scrim
                // setting takes effect on the next layout.
                view.setDrawTopInsetForeground(isTop && view.isTopInsetScrimEnabled());
                final Context context = view.getContext();
                Activity activity = null;
                // Walks the ContextWrapper chain to find the hosting Activity. Without one, the
                // bottom foreground keeps its previous state.
                for (Context current = context;
                     current instanceof ContextWrapper;
                     current = ((ContextWrapper) current).getBaseContext()) {
                    if (current instanceof Activity) {
                        activity = (Activity) current;
                        break;
                    }
                }
                if (activity != null) {
                    final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    Rect displaySize;
                    // API 30 and above read the current window bounds; older releases use the
                    // display's real size, placed in a Rect at the origin so height() equals
                    // point.y.
                    if (Build.VERSION.SDK_INT >= 30) {
                        displaySize = windowManager.getCurrentWindowMetrics().getBounds();
                    }
                    else {
                        final Display defaultDisplay = windowManager.getDefaultDisplay();
                        final Point point = new Point();
                        defaultDisplay.getRealSize(point);
                        displaySize = new Rect();
                        displaySize.right = point.x;
                        displaySize.bottom = point.y;
                    }
                    // True when the view's bottom edge meets the display bottom and the navigation
                    // bar colour is not fully transparent; a 2400 px display with a 2400 px view
                    // at y 0 gives 2400 - 2400 == 0.
                    final boolean isBottom = displaySize.height() - view.getHeight() == location[1] &&
                            Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
                    view.setDrawBottomInsetForeground(isBottom && view.isBottomInsetScrimEnabled());
                }
                break;
            }

            case 1: {
                FirstPanel firstPanel = (FirstPanel) this.target;
                // Only unregisters, so this branch just consumes the first layout pass of
                // targetView.
                firstPanel.targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                break;
            }
            case 2: {
                SecondPanel secondPanel = (SecondPanel) this.target;
                secondPanel.targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                break;
            }
            case 3: {
                AboutFragment aboutFragment = (AboutFragment) this.target;
                int i = AboutFragment.DEFAULT_VALUE;
                // Button positions are computed after layout has measured the buttons, and the
                // listener then detaches so this runs once.
                aboutFragment.updateButtonPositions();
                aboutFragment.backButton
                        .getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                break;
            }
            case 4: {
                RouteSelectionFragment routeSelectionFragment = (RouteSelectionFragment) this.target;
                // If routeText is missing, the fragment has no context or the text is not yet
                // measured, the listener stays registered and retries on the next layout pass.
                if (routeSelectionFragment.routeText != null && routeSelectionFragment.getContext() != null && routeSelectionFragment.routeText.getHeight() > 0) {
                    routeSelectionFragment.updateSheetHeights();
                    ViewTreeObserver treeObserver = routeSelectionFragment.routeText.getViewTreeObserver();
                    treeObserver.removeOnGlobalLayoutListener(this);
                    break;
                }
                break;
            }
            case 5: {
                MigrationDialogFragment dialogFragment = (MigrationDialogFragment) this.target;
                ViewTreeObserver viewTreeObserver2 = dialogFragment.requireView().getViewTreeObserver();
                // Detaches before the work so the later invalidate cannot trigger this branch
                // again; if binding is null, no gradient is applied.
                viewTreeObserver2.removeOnGlobalLayoutListener(this);
                FragmentMigrationBinding holder = dialogFragment.binding;
                if (holder != null) {
                    // The gradient runs horizontally across the text's measured width at its
                    // vertical midline; a 48 px tall header gives y 24 for both end points.
                    float height = holder.migrationHeaderText.getHeight() / 2.0F;
                    FragmentMigrationBinding gradientTextHolder = dialogFragment.binding;
                    Preconditions2.checkNotNull(gradientTextHolder);
                    Paint paint = gradientTextHolder.migrationHeaderText.getPaint();
                    holder = dialogFragment.binding;
                    Preconditions2.checkNotNull(holder);
                    float measureText = paint.measureText(holder.migrationHeaderText.getText().toString());
                    final int[] colors = new int[]{Color.parseColor("#06c9be"), Color.parseColor("#13b5bf"), Color.parseColor("#1ba3c0"), Color.parseColor("#2592c1"), Color.parseColor("#3775c3"), Color.parseColor("#4b54c4")};
                    Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                    // With null positions the six colours are spread evenly, so text 300 px wide
                    // gets a stop every 60 px; CLAMP extends the end colours past the text.
                    Shader linearGradient = new LinearGradient(0.0F, height, measureText, height, colors, null, tileMode);
                    holder = dialogFragment.binding;
                    Preconditions2.checkNotNull(holder);
                    holder.migrationHeaderText.getPaint().setShader(linearGradient);
                    gradientTextHolder = dialogFragment.binding;
                    Preconditions2.checkNotNull(gradientTextHolder);
                    // Redraws the header so the new shader shows.
                    gradientTextHolder.migrationHeaderText.invalidate();
                }
                break;
            }
            default: {
                // Handles every kind other than 0 to 5, casting the target to a
                // SubscriptionDialogFragment.
                int value = SubscriptionDialogFragment.defaultCode;
                AppLog.debug("n", "computeResize global layout");
                SubscriptionDialogFragment fragment = (SubscriptionDialogFragment) this.target;
                // With no view yet, the listener is not removed and this branch runs again on the
                // next pass.
                if (fragment.getView() != null) {
                    ViewTreeObserver viewTreeObserver = fragment.getView().getViewTreeObserver();
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    if (fragment.controller != null && fragment.getActivity() != null) {
                        AppLog.debug("n", "resizeLayout");
                        BillingController controller = fragment.controller;
                        if (controller != null) {
                            // Lazily create the size holders with a default of 0
                            if (controller.statusBarHeight == null) {
                                (controller.statusBarHeight = new MutableLiveData<>()).setValue(0);
                            }
                            // The value named width holds the status bar height, which is passed
                            // with the navigation bar height to applyDimensions; both stay 0 until
                            // something else sets them.
                            int width = (Integer) controller.statusBarHeight.getValue();
                            BillingController currentController = fragment.controller;
                            if (currentController.navigationBarHeight == null) {
                                (currentController.navigationBarHeight = new MutableLiveData<>()).setValue(0);
                            }
                            fragment.applyDimensions(width, (Integer) currentController.navigationBarHeight.getValue());
                            if (fragment.getActivity() != null) {
                                // purchaseFlow must be a TrialUpsellPresenter or the cast fails;
                                // the two click listeners differ only in the kind passed to
                                // SubscriptionClickListener.
                                TrialUpsellPresenter presenter = (TrialUpsellPresenter) fragment.purchaseFlow;
                                presenter.trialUpgradeButton.setOnClickListener(new SubscriptionClickListener(presenter, 0));
                                presenter.trialDeclineButton.setOnClickListener(new SubscriptionClickListener(presenter, 1));
                            }

                            // Runs after the dimensions and button listeners are set, and only
                            // when a controller exists and the fragment is attached to an
                            // activity.
                            fragment.refreshAdapter();
                        }
                    }
                }
            }
        }
    }
}
