/* Stand-in for Balloon's body-window dismiss listener (obfuscated name): dismisses the balloon, then runs the action. */
package l8;

import android.widget.PopupWindow;

import com.skydoves.balloon.Balloon;

import kotlin.jvm.functions.Function0;

public class c_2 implements PopupWindow.OnDismissListener {
    private final Balloon balloon;
    private final Function0<?> action;

    public c_2(Balloon balloon, Function0<?> action) {
        this.balloon = balloon;
        this.action = action;
    }

    @Override
    public void onDismiss() {
        balloon.dismiss();
        action.invoke();
    }
}
