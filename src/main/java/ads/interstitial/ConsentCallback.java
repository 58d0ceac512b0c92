package ads.interstitial;

import com.google.android.ump.ConsentInformation;

/**
 * Listener of the consent flow started by ConsentManager.
 */
public interface ConsentCallback {
    /** Consent is settled (obtained, not required or unknown) and ads may be requested. */
    void onConsentResolved(ConsentInformation consentInformation);

    /** A consent form has been loaded and can be shown. */
    void onFormLoaded(ConsentInformation consentInformation);

    /** The consent form was closed and the choice saved. */
    void onComplete(ConsentInformation consentInformation);

    void onError(Exception e);
}
