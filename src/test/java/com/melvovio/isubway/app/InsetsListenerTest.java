/*
 * Builds window insets by hand, dispatches them on the home drawer layout, and reads back what the
 * view model received. Each side gets a distinct number so a mix-up shows: top 48 and bottom 24
 * come from the system bars, and 300 from the IME bottom.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class InsetsListenerTest {

    /** Window insets on the home layout reach the view model as IME, top and bottom insets. */
    @Test
    public void insetsAreWrittenToTheViewModel() {
        HomeActivity home = App.startHome().get();
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 48, 0, 24))
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build();
        ViewCompat.dispatchApplyWindowInsets(home.drawerLayout, insets);
        // The int casts unbox LiveData values, so a null value fails with a NullPointerException
        // rather than an assertion message.
        assertEquals(48, (int) home.mainViewModel.topInset().getValue());
        assertEquals(24, (int) home.mainViewModel.bottomInset().getValue());
        assertEquals(300, (int) home.mainViewModel.imeHeight().getValue());
    }
}
