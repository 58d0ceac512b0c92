/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.VideoView;
import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;
import java.util.ArrayList;
import java.util.HashMap;

/** The container of one ad session's views. */
public class ToggleGroupListener extends FrameLayout {
    public float scale;
    public double alpha;
    public int state;
    public int flags;
    public Context context;
    public String sessionId;
    public HashMap clickHandlers;
    public HashMap touchHandlers;
    public HashMap modules = new HashMap();
    public HashMap focusHandlers;
    public HashMap keyHandlers;
    public HashMap dragHandlers;
    public HashMap moduleViews = new HashMap();
    public ArrayList pendingMessages = new ArrayList();
    public ArrayList<String> messageNames = new ArrayList<>();
    public int adcId;
    public int width;
    public int height;
    public int moduleId;
    public boolean viewabilityEnabled;
    public boolean isRootView;
    public boolean fullScreen;
    public VideoView videoView;
    public final ArrayList<String> listenerKeys = new ArrayList<>();
    public final ArrayList<MessageListener> moduleListeners = new ArrayList<>();
    public Object activeModule;
    public Object activeView;
    public final HashMap<Integer, AdvertPresenter> webViews = new HashMap<>();
    public final HashMap<Integer, ModuleView> nativeViews = new HashMap<>();
    public final HashMap<Integer, Object> moduleIds = new HashMap<>();
    public final HashMap<Integer, Object> textViews = new HashMap<>();
    public final HashMap<Integer, Object> imageViews = new HashMap<>();
    public final HashMap<Integer, Object> videoViews = new HashMap<>();
    public final HashMap<Integer, Object> layouts = new HashMap<>();
    public boolean destroyed;

    public ToggleGroupListener(Context context) {
        super(context);
        this.context = context;
    }

    /** Adds the module's view to the container once it has been made. */
    public void finishModule(AdvertPresenter presenter, FriendlyObstructionPurpose purpose) {
        if (presenter != null && presenter.getParent() == null) {
            addView(presenter);
        }
    }
}
