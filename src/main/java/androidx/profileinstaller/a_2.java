package androidx.profileinstaller;

import android.widget.Button;

import com.bumptech.glide.h_2;

/**
 * Remote-config listener that sets a button's text through the localizer once values are in.
 */
public final class a_2 implements Runnable {
    public final h_2 localizer;
    public final Button button;
    public final int textResId;
    public final int kind;

    public a_2(h_2 localizer, Button button, int textResId, int kind) {
        this.localizer = localizer;
        this.button = button;
        this.textResId = textResId;
        this.kind = kind;
    }

    @Override
    public void run() {
        localizer.d(button, textResId);
    }
}
