/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

/** A bid result: its token or eCPM. */
public class AviatorClickListener {
    public final String value;

    private AviatorClickListener(String value) {
        this.value = value;
    }

    public static AviatorClickListener parse(String tokenOrEcpm) {
        return new AviatorClickListener(tokenOrEcpm);
    }

    public static void disableSdk() {
        host.AppDialogs.controller().disable();
    }
}
