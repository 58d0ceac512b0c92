/*
 * Runs the advertising-id dispatch runnable on its own thread and joins it. It then drains the
 * main looper so that whatever was posted reaches the home-screen callback. The callback stores
 * what it receives in a one-element array.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.support.MultiPurposeHolder;
import dialogs.AppDialogs;
import homescreen2.HomeScreenCallback;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdTest {

    /** The advertising-id lookup runs off the main thread and always hands content to the home screen; without Play services the id is null. */
    @Test
    public void lookupHandsContentToHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Object[] content = {null};
        HomeScreenCallback callback = c -> content[0] = c;
        // Seeded with a non-null value so that the null check below shows the lookup cleared it.
        AppDialogs.pendingText = "old";
        Thread worker = new Thread(new DispatchRunnable(context, new Handler(Looper.getMainLooper()),
                new MultiPurposeHolder(context, callback, 0), 2));
        worker.start();
        worker.join();
        // join waits only for the worker; its results come through the main-looper handler, so the
        // looper must be idled before checking.
        App.idle(10);
        assertNull(AppDialogs.pendingText);
        assertEquals("", ((TextView) content[0]).getText().toString());
    }
}
