/*
 * When the token arrives, builds a plain-text send intent carrying it and opens a share chooser
 * from the debug screen's activity. If the screen has no activity by then, nothing is shown.
 */
package app.about;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.push.RegistrationCallback;

/**
 * Receives the push token asked for in the debug screen and offers it for sharing.
 */
public final class TokenCallback implements RegistrationCallback {
    public final DebugFragment fragment;

    public TokenCallback(DebugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTokenReceived(String token) {
        FragmentActivity activity = fragment.getActivity();
        // The fragment may no longer be attached when the token arrives, and without an activity
        // there is nothing to start the chooser from.
        if (activity == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // A null token is still shared, as a placeholder text, so the chooser opens either way.
        share.putExtra(Intent.EXTRA_TEXT, token == null ? "no token" : token);
        // runOnUiThread posts the start when called off the main thread and runs it at once on it.
        activity.runOnUiThread(() -> activity.startActivity(Intent.createChooser(share, "Push token")));
    }
}
