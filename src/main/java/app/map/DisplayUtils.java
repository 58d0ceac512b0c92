package app.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import config.RemoteConfig;

/** Screen, device and app facts, and the styling of the system bars. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    //region Screen

    /** Density-independent pixels to pixels on this device. */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Whether the current locale is written right to left. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Direction icons are drawn mirrored where the layout runs right to left. */
    public static boolean needsIconFix() {
        return isRtl();
    }

    /** A screen at least 600dp wide on its shorter side. */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The drawable drawn into a bitmap turned by the given degrees. */
    public static Drawable rotateDrawable(Resources resources, Drawable drawable, int degrees) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(resources, rotated);
    }

    //endregion

    //region Device and app

    /** Whether a network connection is up. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    /** The system's http agent followed by package/version, for web views and requests. */
    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        String app = context.getPackageName() + "/" + getVersionName(context);
        return agent != null && !agent.isEmpty() ? agent + " " + app : app;
    }

    /** The app's page in the store app, or on the store's site when no store app is there. */
    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Whether onboarding opens on the privacy step (remote switch "welcome_privacy_first"). */
    public static boolean shouldShowPrivacyFirst() {
        return RemoteConfig.getInstance().getBoolean("welcome_privacy_first");
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readStream(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    //endregion

    //region System bars

    /** Content is drawn under a transparent status bar. */
    public static void setupStatusBar(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        updateStatusBar(window);
    }

    /** Content is drawn under a transparent navigation bar. */
    public static void setupNavigationBar(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /** Both system bars transparent over the activity's content. */
    public static void applyActivityStyle(Activity activity) {
        setupStatusBar(activity.getWindow());
        setupNavigationBar(activity.getWindow());
    }

    /** Status bar icons dark on the light theme and light on the dark theme. */
    public static void updateStatusBar(Window window) {
        controller(window).setAppearanceLightStatusBars(!isNightMode(window));
    }

    /** With no banner at the bottom, navigation bar icons follow the theme like the status bar. */
    public static void applyWindowFlags(Window window) {
        controller(window).setAppearanceLightNavigationBars(!isNightMode(window));
    }

    private static WindowInsetsControllerCompat controller(Window window) {
        return WindowCompat.getInsetsController(window, window.getDecorView());
    }

    private static boolean isNightMode(Window window) {
        int mode = window.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    //endregion
}
