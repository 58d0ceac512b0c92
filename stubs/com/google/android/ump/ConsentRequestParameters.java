/* Stand-in for Google's User Messaging Platform ConsentRequestParameters (com.google.android.ump; not served). */
package com.google.android.ump;

/**
 * Parameters of a consent-info update; the stand-in carries none.
 */
public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
