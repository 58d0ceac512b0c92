/* Stand-in for a public class of the Vungle ads SDK (com.vungle:vungle-ads), called members only. */
package com.vungle.ads;

public class VungleError extends Exception {
    public VungleError(String message) {
        super(message);
    }
}
