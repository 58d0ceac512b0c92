package tasks;

import android.app.Activity;
import android.os.Build;

import app.map.DisplayUtils;
import app.map.MapManager;
import insets.InsetsListener;

/**
 * Background work of the About screen: kind 29 builds the help report (app, map and device
 * versions) and hands it to the listener on the UI thread.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Activity activity;
    public final InsetsListener listener;

    public TaskRunnable(int kind, Activity activity, InsetsListener listener) {
        this.kind = kind;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        String report = activity.getString(uk.co.mxdata.madridmetro.R.string.app_name)
                + " " + DisplayUtils.getVersionName(activity)
                + " (" + DisplayUtils.getVersionCode(activity) + ")"
                + "\nMap: " + MapManager.getMapVersion(activity)
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        activity.runOnUiThread(() -> listener.onHelpReport(report));
    }
}
