package app.comms;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.util.HashMap;
import java.util.Map;

import log.Logger2;

/**
 * The app's access to its Firebase app: created once by the Application, it starts Firebase from
 * the options in the string resources and answers for its options, its data-collection switch and
 * its components. Components Firebase does not provide are the app's own shared objects, made on
 * first request (each class needs a constructor with no arguments) and kept for the process.
 */
public final class FirebaseInfoProvider {
    private static final String TAG = "FirebaseInfoProvider";

    private static FirebaseInfoProvider instance;

    // Variables
    public final Context context;
    private final FirebaseApp firebaseApp;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseInfoProvider(Context context, FirebaseApp firebaseApp) {
        this.context = context;
        this.firebaseApp = firebaseApp;
    }

    /** Starts Firebase for the application; later calls keep the first instance. */
    public static synchronized void init(Application application) {
        if (instance != null) {
            return;
        }
        FirebaseApp app = null;
        try {
            app = FirebaseApp.initializeApp(application);
        } catch (RuntimeException e) {
            Logger2.error(TAG, "Firebase could not start", e);
        }
        if (app == null) {
            Logger2.warn(TAG, "no Firebase options in the resources, Firebase is off");
        }
        instance = new FirebaseInfoProvider(application.getApplicationContext(), app);
    }

    /** The provider, or null before {@link #init}. */
    public static synchronized FirebaseInfoProvider getInstance() {
        return instance;
    }

    /** The Firebase app, or null when Firebase did not start. */
    public static FirebaseApp getFirebaseApp() {
        FirebaseInfoProvider provider = getInstance();
        return provider != null ? provider.firebaseApp : null;
    }

    /** Fails unless {@link #init} has run. */
    public void ensureInitialized() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseInfoProvider.init(Application) has not run");
        }
    }

    /** The Firebase options, from the started app or else from the resources (null if none). */
    public FirebaseOptions getOptions() {
        if (firebaseApp != null) {
            return firebaseApp.getOptions();
        }
        return FirebaseOptions.fromResource(context);
    }

    /** Whether Firebase data collection is on; off when Firebase did not start. */
    public boolean isEnabled() {
        return firebaseApp != null && firebaseApp.isDataCollectionDefaultEnabled();
    }

    /** The Firebase application id, or the package name when there are no options. */
    public String getAppId() {
        FirebaseOptions options = getOptions();
        return options != null ? options.getApplicationId() : context.getPackageName();
    }

    /** The component of the given class: Firebase's own, or the app's shared instance. */
    public synchronized <T> T get(Class<T> type) {
        if (firebaseApp != null) {
            try {
                T component = firebaseApp.get(type);
                if (component != null) {
                    return component;
                }
            } catch (RuntimeException e) {
                // Not a Firebase component: fall through to the app's own.
            }
        }
        Object component = components.get(type);
        if (component == null) {
            try {
                component = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no component for " + type.getName(), e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
