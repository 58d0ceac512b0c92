package testing;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.melvovio.isubway.app.HomeActivity;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowLooper;

/** Tests start the program as the launcher does: the local server, then HomeActivity by its launcher intent. */
public final class App {

    private App() {
    }

    public static ActivityController<HomeActivity> startHome() {
        return startHome(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The home screen started last: a new start closes it, as the system does, so its listeners and timers leave the next test alone. */
    private static ActivityController<HomeActivity> started;

    public static ActivityController<HomeActivity> startHome(Intent intent) {
        server.LocalServer.start();
        if (started != null && !started.get().isDestroyed()) {
            ActivityController<HomeActivity> last = started;
            for (Runnable step : new Runnable[] {last::pause, last::stop, last::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // a screen of an earlier test may fail a step on this test's looper; the next step still runs
                }
            }
        }
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        started = controller;
        idle(500);
        return controller;
    }

    /** Idles the main looper until {@code done} holds, for work that background threads hand back (5 s at most). */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper's tasks due in the next {@code millis} ms. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's ANDROID_ID (a random 64-bit number, as a device makes at its first boot), given before the
     * Application starts, for the tests and the launcher alike (META-INF/services names this plugin).
     */
    public static final class Device implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, String.format("%016x", new SecureRandom().nextLong()));
        }
    }
}
