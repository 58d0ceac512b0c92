/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.content.Context;

/** A module web view talking to the controller through the NativeLayer interface. */
public class LiveDataObserver extends AdvertPresenter {
    public String sessionId;
    public int moduleId;
    public boolean enableMessages;

    public LiveDataObserver(Context context) {
        super(context);
    }

    public boolean getEnableMessages() {
        return enableMessages;
    }

    public void evaluate(String javaScript) {
        evaluateJavascript(javaScript, null);
    }

    public int getAdcModuleId() {
        return adcId;
    }

    public int getModuleId() {
        return moduleId;
    }
}
