/*
 * Routes MediaPlayer errors to one of two handlers chosen by kind. Kind 0 delegates to a helper
 * for its owner. Any other kind treats the owner as the subscription screen, logs the error code,
 * reports it to analytics and marks the video paused.
 */
package app.listeners;

import app.map.DisplayUtils;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.inmobi.media.h9_2;

import subscription.AppLog;
import subscription.SubscriptionDialogFragment;
import com.melvovio.analytics.AnalyticsManager;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
   public final int kind;
   public final Object owner;

   public MediaErrorListener(Object owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final boolean onError(MediaPlayer player, int what, int extra) {
      int kind = this.kind;
      Object owner = this.owner;
      switch(kind) {
      case 0:
         return h9_2.a((h9_2)owner, player, what, extra);
      default:
         SubscriptionDialogFragment fragment = (SubscriptionDialogFragment)owner;
         int code = SubscriptionDialogFragment.defaultCode;
         AppLog.error("n", "video setOnErrorListener what [" + what + "]");
         Bundle bundle = new Bundle();
         bundle.putInt("errorcode", what);
         AnalyticsManager.getInstance().logEvent("Sub_PurchaseScreen_VideoError", bundle);
         // Returning true marks the error handled, so MediaPlayer does not also call its
         // completion listener.
         fragment.paused = true;
         return true;
      }
   }
}
