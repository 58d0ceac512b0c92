package app.about;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.melvovio.isubway.app.FragmentNavigator;

import app.AppHolder;
import uk.co.mxdata.madridmetro.R;

/**
 * The hidden way into the debug screen: a long press on the About city image (kind 0) or on the
 * logo of the move dialog (kind 1, which closes the dialog first).
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final Object target;
    public final int kind;

    public LongClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        if (AppHolder.instance == null || !(AppHolder.instance.navigator instanceof FragmentNavigator)) {
            return false;
        }
        if (kind == 1) {
            ((DialogFragment) target).dismiss();
        }
        ((FragmentNavigator) AppHolder.instance.navigator).showFragment(new DebugFragment(), 3, "debug",
                R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right, null);
        return true;
    }
}
