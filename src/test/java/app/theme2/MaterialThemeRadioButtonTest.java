/*
 * Builds a themed radio button in the home activity's context and checks its button tint, read
 * through CompoundButtonCompat, against the colour the theme resolves for colorControlActivated.
 * Turning theme colours off must clear the tint list to null.
 */
package app.theme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.ColorStateList;

import androidx.core.widget.CompoundButtonCompat;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;
import theme.ThemeColors;

@RunWith(RobolectricTestRunner.class)
public class MaterialThemeRadioButtonTest {

    /** A radio button built in the overlay-wrapped theme takes its checked tint from colorControlActivated, and drops it when theme colours are turned off. */
    @Test
    public void tintedFromTheme() {
        HomeActivity home = App.startHome().get();
        MaterialThemeRadioButton button = new MaterialThemeRadioButton(home, null);
        button.setUseMaterialThemeColors(true);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(button);
        int activated = ThemeColors.resolveColor(com.applovin.sdk.R.attr.colorControlActivated, button);
        // Reads the tint for the enabled-and-checked state with 0 as the fallback, so a missing
        // entry fails the test unless the resolved colour is also 0.
        assertEquals(activated, tint.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        button.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(button));
    }
}
