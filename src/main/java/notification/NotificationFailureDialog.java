package notification;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import uk.co.mxdata.madridmetro.R;

/**
 * Tells the user that the link of the notification they tapped can't be opened.
 */
public final class NotificationFailureDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.notification_failure_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
