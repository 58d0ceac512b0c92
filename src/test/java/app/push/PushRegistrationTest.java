package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import log.Logger2;
import server.LocalServer;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    /** A start sends this install's push token and the device id to the register request; a second start within the stored hours sends nothing. */
    @Test
    public void startRegistersOnceWithinTheStoredHours() {
        Logger2.enabled = true;
        Context context = RuntimeEnvironment.getApplication();
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // an earlier test's registration may still be under way on the shared manager
        PushManager.getInstance().registered = false;
        App.startHome();
        App.idleUntil(() -> context.getSharedPreferences("firebasecounters", 0).getInt("hash", 0) != 0);
        String token = LocalServer.pushTokens.remove(device);
        assertTrue(token, token != null && token.contains(":"));
        assertEquals(token.hashCode(), context.getSharedPreferences("firebasecounters", 0).getInt("hash", 0));

        App.startHome();
        App.idleUntil(() -> ShadowLog.getLogsForTag("c8.d").stream().anyMatch(l -> l.msg.contains("Token unchanged")));
        assertTrue(ShadowLog.getLogsForTag("c8.d").stream().anyMatch(l -> l.msg.contains("Token unchanged")));
        assertTrue(LocalServer.pushTokens.toString(), !LocalServer.pushTokens.containsKey(device));
    }
}
