/*
 * Turns the keyboard helper layout into an invisible popup that resizes with the soft keyboard.
 * The popup has zero width and full height and is set to adjust-resize and to need input, so the
 * keyboard resizes its content view. An ActivityCallback listens for global layout changes on that
 * view. The activity's content frame is stored in contentRoot.
 */
package keyboard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.listeners.ActivityCallback;

import uk.co.mxdata.madridmetro.R;

public final class KeyboardHelperPopup extends PopupWindow {
    public final Activity activity;
    public final View contentView;
    public final View contentRoot;

    public KeyboardHeightListener heightListener;

    public int softInputState = 0;

    public KeyboardHelperPopup(Activity activity) {
        super(activity);

        this.activity = activity;

        this.contentView = ((LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.keyboard_helper, null, false);

        this.setContentView(contentView);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        this.contentRoot = this.activity.findViewById(android.R.id.content);

        // With zero width the popup shows nothing, while full height lets its view follow the
        // space left by the keyboard.
        this.setWidth(0);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        this.contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ActivityCallback(this, 1));
    }
}
