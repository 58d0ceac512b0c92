/*
 * Handles a broadcast with the "notification_cancelled" action only. It reads the "messageid"
 * extra, writes it to the debug log, and sends a Notification_Dismissed analytics event carrying
 * that id.
 */
package com.melvovio.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvovio.analytics.AnalyticsManager;
import checks.Preconditions2;

/**
 * Told when the user clears a shown notification ("notification_cancelled" with its message id),
 * and logs the dismissal.
 */
public final class NotificationDeleteBroadcastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; putting the constant first keeps a null action from throwing.
        if (!"notification_cancelled".equals(intent.getAction())) {
            return;
        }
        Preconditions2.logDebug("c8.d", "notification dismissed [" + intent.getStringExtra("messageid") + "]");
        Bundle bundle = new Bundle();
        // A missing extra puts null under messageid.
        bundle.putString("messageid", intent.getStringExtra("messageid"));
        AnalyticsManager.getInstance().logEvent("Notification_Dismissed", bundle);
    }
}
