/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.content.Context;
import android.webkit.WebView;

/** A web view showing ad content. */
public class AdvertPresenter extends WebView {
    public boolean destroyed;
    public ControllerMessage message;
    public int adcId;
    public ToggleGroupListener container;

    public AdvertPresenter(Context context) {
        super(context);
    }

    public static AdvertPresenter create(Context context, ControllerMessage message, int id, ToggleGroupListener container) {
        AdvertPresenter presenter = new AdvertPresenter(context);
        presenter.attach(message, id, container);
        return presenter;
    }

    public void attach(ControllerMessage message, int id, ToggleGroupListener container) {
        this.message = message;
        this.adcId = id;
        this.container = container;
    }

    public void start() {
    }

    public int getWebViewModuleId() {
        return adcId;
    }
}
