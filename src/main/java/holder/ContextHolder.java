package holder;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The context a push registration was made with, for the steps that follow the server's answer.
 */
public final class ContextHolder {
    public final WeakReference<Context> contextProvider;

    public ContextHolder(Context context) {
        this.contextProvider = new WeakReference<>(context);
    }
}
