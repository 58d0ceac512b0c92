/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package app.bridge.dispatch;

import java.util.HashMap;

/** The ad controller: its modules, views, storage and heartbeat. */
public class AdController {
    public final HashMap<Integer, Object> modules = new HashMap<>();
    public final HashMap<String, Object> listeners = new HashMap<>();
    public final HashMap<Integer, Object> webModules = new HashMap<>();
    public final MessageDispatcher dispatcher = new MessageDispatcher();
    public final Heartbeat heartbeat = new Heartbeat();
    public final StartupGate startupGate = new StartupGate();
    public int heartbeatInterval = 10000;
    public long heartbeatPeriod = 10000L;
    public boolean heartbeatPaused;
    public int activeViewCount;
    public boolean disabled;

    private final SessionLogs logs = new SessionLogs();
    private final AdStorage storage = new AdStorage();
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final ModuleList moduleList = new ModuleList();
    private final ViewController viewController = new ViewController();
    private final AdSessionRegistry sessionRegistry = new AdSessionRegistry();
    private final ScreenInfo screenInfo = new ScreenInfo();

    public SessionLogs logger() {
        return logs;
    }

    public AdStorage storage() {
        return storage;
    }

    public DeviceInfo deviceInfo() {
        return deviceInfo;
    }

    public ModuleList moduleList() {
        return moduleList;
    }

    public ViewController viewController() {
        return viewController;
    }

    public AdSessionRegistry sessionRegistry() {
        return sessionRegistry;
    }

    public ScreenInfo screenInfo() {
        return screenInfo;
    }

    public MessageDispatcher getDispatcher() {
        return dispatcher;
    }

    public void disable() {
        disabled = true;
    }

    public void reset() {
        modules.clear();
        webModules.clear();
    }

    public void releaseViews() {
        viewController.containers.clear();
    }

    /** Opened once the controller has started. */
    public static class StartupGate {
        public volatile boolean open;

        public synchronized void waitFor(long millis) {
            if (!open) {
                try {
                    wait(millis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
