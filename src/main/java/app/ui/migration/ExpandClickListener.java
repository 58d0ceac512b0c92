/*
 * Handles taps on the two collapsible sections of the migration dialog as an accordion: each tap
 * toggles one detail panel, collapses the other, and then sets both arrow icons to match. The
 * listener reads and writes the views held in the fragment's binding, null-checking each one
 * before use, so it has no effect while that binding is unset. Both branches run the same steps in
 * the same order: start the transition, toggle, collapse the other panel, then refresh the arrows.
 */
package app.ui.migration;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.melvovio.analytics.AnalyticsManager;

import kotlin.jvm.internal.Intrinsics;

import uk.co.mxdata.madridmetro.R;

final public class ExpandClickListener implements View.OnClickListener {
    /**
     * Chooses the section: 0 drives the about-subscription panel, and any other value drives the
     * second panel through the default branch.
     */
    public final int section;
    public final MigrationDialogFragment fragment;
    /**
     * Passed to TransitionManager so that the visibility changes animate inside the content
     * layout.
     */
    public final AutoTransition transition;

    public ExpandClickListener(MigrationDialogFragment fragment, AutoTransition transition, int section) {
        this.section = section;
        this.fragment = fragment;
        this.transition = transition;
    }

    @Override
    public void onClick(View v) {
        switch (section) {
            case 0: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(transition, "$transition");

                if (fragment.binding != null && fragment.binding.migrationContentLayout != null) {
                    // The delayed transition must start before any visibility change so the
                    // framework captures the start state; starting it afterwards would make the
                    // panels jump without animation. Without a content layout nothing is toggled,
                    // though the arrows below are still refreshed from the current visibility.
                    TransitionManager.beginDelayedTransition(fragment.binding.migrationContentLayout, transition);
                    View details;
                    if (fragment.binding != null && fragment.binding.aboutSubscriptionPanel != null && fragment.binding.aboutSubscriptionPanel.getVisibility() == View.VISIBLE) {
                        details = fragment.binding != null ? fragment.binding.aboutSubscriptionPanel : null;
                        if (details != null) {
                            details.setVisibility(View.GONE);
                        }
                    } else {
                        details = fragment.binding != null ? fragment.binding.aboutSubscriptionPanel : null;
                        if (details != null) {
                            details.setVisibility(View.VISIBLE);
                        }

                        // The analytics event is logged only when the panel opens, not when it
                        // closes.
                        AnalyticsManager.getInstance().logEvent("Migration_Subscription_About_Expand");
                    }

                    // Collapsing the other panel keeps at most one section open at a time.
                    details = fragment.binding != null ? fragment.binding.moveToMelvovioPanel : null;
                    if (details != null) {
                        details.setVisibility(View.GONE);
                    }
                }

                ImageView arrow;
                if (fragment.binding != null) {
                    arrow = fragment.binding.aboutSubscriptionArrow;
                    if (arrow != null) {
                        View aboutDetails = fragment.binding.aboutSubscriptionPanel;
                        // The arrow is read after the toggle, so it shows the new state: for
                        // example, an open panel that is tapped becomes GONE and its arrow turns
                        // to arrow_down.
                        arrow.setImageResource(aboutDetails != null && aboutDetails.getVisibility() == View.VISIBLE ? R.drawable.arrow_up : R.drawable.arrow_down);
                    }
                }

                if (fragment.binding != null) {
                    arrow = fragment.binding.moveToMelvovioArrow;
                    if (arrow != null) {
                        // The other section has just been collapsed, so its arrow is reset to the
                        // down icon whatever its previous state.
                        arrow.setImageResource(R.drawable.arrow_down);
                    }
                }

            } break;
            // The same steps as section 0 with the two panels swapped; this branch handles every
            // section value other than 0.
            default: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(transition, "$transition");

                if (fragment.binding != null && fragment.binding.migrationContentLayout != null) {
                    TransitionManager.beginDelayedTransition(fragment.binding.migrationContentLayout, transition);
                    View details;
                    if (fragment.binding != null && fragment.binding.moveToMelvovioPanel != null && fragment.binding.moveToMelvovioPanel.getVisibility() == View.VISIBLE) {
                        details = fragment.binding != null ? fragment.binding.moveToMelvovioPanel : null;
                        if (details != null) {
                            details.setVisibility(View.GONE);
                        }
                    } else {
                        details = fragment.binding != null ? fragment.binding.moveToMelvovioPanel : null;
                        if (details != null) {
                            details.setVisibility(View.VISIBLE);
                        }

                        AnalyticsManager.getInstance().logEvent("Migration_Subscription_Instructions_Expand");
                    }

                    details = fragment.binding != null ? fragment.binding.aboutSubscriptionPanel : null;
                    if (details != null) {
                        details.setVisibility(View.GONE);
                    }
                }

                if (fragment.binding != null) {
                    ImageView instructionsArrow = fragment.binding.moveToMelvovioArrow;
                    if (instructionsArrow != null) {
                        View instructionsDetails = fragment.binding.moveToMelvovioPanel;
                        // Up when the panel is now visible and down otherwise, matching the state
                        // left by the toggle above.
                        instructionsArrow.setImageResource(instructionsDetails != null && instructionsDetails.getVisibility() == View.VISIBLE ? R.drawable.arrow_up : R.drawable.arrow_down);
                    }
                }

                if (fragment.binding != null) {
                    ImageView aboutArrow = fragment.binding.aboutSubscriptionArrow;
                    if (aboutArrow != null) {
                        aboutArrow.setImageResource(R.drawable.arrow_down);
                    }
                }
            }
        }
    }
}
