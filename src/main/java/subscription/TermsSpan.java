/*
 * A clickable span in the subscription dialog's text. A tap opens SubscriptionTermsActivity from
 * the owning fragment. It draws bold and without underline, in the footer color resolved against
 * its text view.
 */
package subscription;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvovio.subscription.library.SubscriptionTermsActivity;

import theme.ThemeColors;

import uk.co.mxdata.madridmetro.R;

public final class TermsSpan extends ClickableSpan {
    public final SubscriptionDialogFragment owner;
    public final TextView textView;

    public TermsSpan(SubscriptionDialogFragment owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public final void onClick(@NonNull View widget) {
        int i = SubscriptionDialogFragment.defaultCode;

        AppLog.log("n", "Tapped to read terms");
        // The owner must be attached when tapped, or startActivity throws IllegalStateException.
        this.owner.startActivity(new Intent(this.owner.getActivity(), SubscriptionTermsActivity.class));
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // These run after the superclass sets the link color and underline, so they override both.
        ds.setUnderlineText(false);
        ds.setFakeBoldText(true);
        ds.setColor(ThemeColors.resolveColor(R.attr.colorSubscriptionTextOnBackgroundFooter, this.textView));
    }
}
