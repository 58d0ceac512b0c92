/*
 * Checks push registration in two ways. One test sends a token through RegistrationTask to the
 * local server and scans the log for its response. The other drives the token callbacks directly
 * and reads the firebasecounters preferences and the manager's registered flag. Together they show
 * the repeat rule: the same token soon after a check does not register, but the same token with
 * last_check five hours back does.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.callbacks.ListenerAdapter;
import app.push.PushManager;
import app.support.MultiPurposeHolder;
import holder.ContextHolder;
import log.Logger2;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTaskTest {

    /** A received token is registered with the push server's register call, which answers OK. */
    @Test
    public void tokenIsRegisteredWithServer() throws Exception {
        // The server and logging are started before the task runs, because the response is seen
        // only through onResponse lines under tag c8.d.
        server.LocalServer.start();
        Logger2.enabled = true;
        Context context = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID lets the assert find the device id in the logged response.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-j95");
        new RegistrationTask(PushManager.getInstance(), context, true).onTokenReceived("token-j95");
        String answer = "";
        // Polls up to 100 times at 50 ms, about five seconds, for an onResponse line holding
        // code=.
        for (int i = 0; i < 100 && !answer.contains("code="); i++) {
            Thread.sleep(50);
            answer = ShadowLog.getLogsForTag("c8.d").stream().map(l -> l.msg).filter(m -> m.startsWith("onResponse")).findFirst().orElse("");
        }
        assertTrue(answer, answer.contains("code=200") && answer.contains("rid=register") && answer.contains("token-j95") && answer.contains("device-j95"));
    }

    /** Registration goes ahead only for a changed token or an old last check; the answer's step stores check time and hash. */
    @Test
    public void registrationRepeatsOnlyWhenDue() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences counters = context.getSharedPreferences("firebasecounters", 0);
        PushManager manager = PushManager.getInstance();
        // The manager is a singleton, so registered is reset before and after the test.
        manager.registered = false;
        // The holder stores the token's hashCode as hash and a nonzero last_check; these seed the
        // due check below.
        new MultiPurposeHolder(25, manager, new ContextHolder(context)).onTokenReceived("tok");
        assertEquals("tok".hashCode(), counters.getInt("hash", 0));
        assertTrue(counters.getLong("last_check", 0) > 0);

        new ListenerAdapter(manager, context).onTokenRefresh("tok");
        assertFalse(manager.registered);
        // 5 * 3600000 ms is five hours; moving last_check that far back with the same token makes
        // the next refresh register.
        counters.edit().putLong("last_check", System.currentTimeMillis() - 5 * 3600000L).commit();
        new ListenerAdapter(manager, context).onTokenRefresh("tok");
        assertTrue(manager.registered);
        manager.registered = false;
    }
}
