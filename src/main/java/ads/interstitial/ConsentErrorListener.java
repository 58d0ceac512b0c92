package ads.interstitial;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Failure side of the two UMP steps, the consent-info update and the form load. The listener may
 * be null (a reload after the form was closed); it gets onError otherwise.
 */
public final class ConsentErrorListener implements ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final ConsentCallback listener;
    public final ConsentManager owner;

    public ConsentErrorListener(ConsentCallback listener, ConsentManager owner) {
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        AdDebugLog.debug(ConsentManager.TAG, "adConsentCheck onConsentInfoUpdateFailure [" + formError.getMessage() + "]");
        AdDebugLog.crashlyticsLog(ConsentManager.TAG, "consent info update failed [" + formError.getErrorCode() + "]");
        if (this.listener != null) {
            this.listener.onError(new Exception(formError.getMessage()));
        }
    }

    @Override
    public final void onConsentFormLoadFailure(FormError formError) {
        AdDebugLog.debug(ConsentManager.TAG, "loadConsentForm failed [" + formError.getMessage() + "]");
        AdDebugLog.crashlyticsLog(ConsentManager.TAG, "consent form load failed [" + formError.getErrorCode() + "]");
        if (this.listener != null) {
            this.listener.onError(new Exception(formError.getMessage()));
        }
    }
}
