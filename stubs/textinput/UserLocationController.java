/* Stand-in for Material's password-toggle end-icon delegate of TextInputLayout (made-up name). */
package textinput;

import android.widget.EditText;

public abstract class UserLocationController {
    public EditText textField;

    public abstract void refreshState();
}
