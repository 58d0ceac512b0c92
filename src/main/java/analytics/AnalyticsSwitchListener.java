/*
 * Turns each change of the About screen's analytics switch into an AnalyticsManager opt-in or
 * opt-out call with a matching event.
 */
package analytics;

import android.widget.CompoundButton;

import com.melvovio.analytics.AnalyticsManager;

import app.about.AboutFragment;

/**
 * The About analytics switch (kind 1): on opts the user in, off opts out.
 */
public final class AnalyticsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final AboutFragment fragment;
    public final int kind;

    public AnalyticsSwitchListener(AboutFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            AnalyticsManager.getInstance().optUserIn(button.getContext());
            AnalyticsManager.getInstance().logEvent("About_Analytics_On");
        } else {
            AnalyticsManager.getInstance().logEvent("About_Analytics_Off");
            AnalyticsManager.getInstance().optUserOut(button.getContext());
        }
    }
}
