package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import executor.TaskExecutor;

/**
 * A message waiting to be shown on the home screen ({@link #pendingText}): as a view for a host
 * that takes content, or as a dialog once the home screen asks for it; and background work.
 */
public final class AppDialogs {
    // Variables
    /** The message waiting to be shown, or null. */
    public static String pendingText;

    private AppDialogs() {
    }

    /** A text view showing the waiting message. */
    public static TextView createContent(Context context) {
        TextView view = new TextView(context);
        view.setText(pendingText);
        return view;
    }

    /** Shows the waiting message in a dialog over the activity, once; nothing if none waits. */
    public static void showDialog(Activity activity) {
        String text = pendingText;
        if (text == null || activity.isFinishing()) {
            return;
        }
        pendingText = null;
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Runs the work in the background, off the caller's thread. */
    public static void execute(Context context, Runnable work) {
        TaskExecutor.getInstance().execute(work);
    }
}
