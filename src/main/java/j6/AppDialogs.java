package j6;

import android.content.Context;
import android.provider.Settings;

/** The device facts the health check reports. */
public final class AppDialogs {

    private AppDialogs() {
    }

    /** The device's Android id (unique per app signing key, user and device). */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
