package app.core;

import android.os.Build;

/**
 * The versions of the platform and runtime the app runs on, for the debug panel.
 */
public final class Preconditions2 {
    private Preconditions2() {
    }

    public static String[] getThirdPartyVersions() {
        return new String[]{
                "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
                "Kotlin " + kotlin.KotlinVersion.CURRENT,
                "Java " + System.getProperty("java.version"),
        };
    }
}
