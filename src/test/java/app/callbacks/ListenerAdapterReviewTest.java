/*
 * Checks two things in one Robolectric run: starting the home screen stores exactly one app
 * session in the RatingPrefs preferences, and a ListenerAdapter attached to a fake review request
 * logs a successful result under the ReviewResultHandler tag.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.play.core.review.testing.FakeReviewManager;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import log.Logger2;
import ratings.RatingsPrompt;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class ListenerAdapterReviewTest {

    /** The app session is counted once per process, and a granted review request launches the review flow. */
    @Test
    public void sessionCountedAndReviewLaunched() {
        // The flag is static, so it is cleared first in case another test in the same process has
        // already set it.
        RatingsPrompt.sessionCounted = false;
        HomeActivity home = App.startHome().get();
        new HomeActivityRunnable(home, 10).run();
        assertEquals(1L, home.getSharedPreferences("RatingPrefs", 0).getLong("appSessionCount", 0L));

        // Enabled so the handler's log line reaches ShadowLog, which the last assertion reads.
        Logger2.enabled = true;
        FakeReviewManager manager = new FakeReviewManager(home);
        manager.requestReviewFlow().addOnCompleteListener(new ListenerAdapter(manager, home));
        App.idle(100);
        assertTrue(ShadowLog.getLogsForTag("ReviewResultHandler").stream().anyMatch(l -> l.msg.contains("successful [true]")));
    }
}
