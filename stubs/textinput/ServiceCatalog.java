/* Stand-in for Material's clear-text end-icon delegate of TextInputLayout (made-up name). */
package textinput;

import android.widget.EditText;

public abstract class ServiceCatalog {
    public EditText editText;

    public abstract void refreshState();
}
