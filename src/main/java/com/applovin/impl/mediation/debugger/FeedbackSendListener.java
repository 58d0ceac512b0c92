package com.applovin.impl.mediation.debugger;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.melvovio.analytics.AnalyticsManager;

/**
 * App code under a library-like name: the send button of the About feedback dialog (kind 3),
 * which reports the text typed in the dialog's field.
 */
public final class FeedbackSendListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public FeedbackSendListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = ((EditText) target).getText().toString().trim();
        if (text.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("feedback", text.length() > 100 ? text.substring(0, 100) : text);
            AnalyticsManager.getInstance().logEvent("About_Main_Feedback", bundle);
        }
        dialog.dismiss();
    }
}
