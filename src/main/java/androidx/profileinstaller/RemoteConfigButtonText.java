package androidx.profileinstaller;

import android.widget.Button;

import com.bumptech.glide.RemoteTextLocalizer;

/**
 * Remote-config listener that sets a button's text through the localizer once values are in.
 */
public final class RemoteConfigButtonText implements Runnable {
    public final RemoteTextLocalizer localizer;
    public final Button button;
    public final int textResId;
    public final int kind;

    public RemoteConfigButtonText(RemoteTextLocalizer localizer, Button button, int textResId, int kind) {
        this.localizer = localizer;
        this.button = button;
        this.textResId = textResId;
        this.kind = kind;
    }

    @Override
    public void run() {
        localizer.applyText(button, textResId);
    }
}
