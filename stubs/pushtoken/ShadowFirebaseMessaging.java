/* Stand-in for Play services' push token service (the FCM registration token), which can't be had
   here: a Robolectric shadow of FirebaseMessaging.getToken, named in src/test/resources/robolectric.properties
   so the launcher and the tests load it alike. The app's own getToken call stays; the token is the one the
   service gives one install: made on this machine at the install's first request (random, in the form
   "installation id:token") and kept in the app's storage, so later requests of that install get it again. */
package pushtoken;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.security.SecureRandom;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {

    @Implementation
    protected Task<String> getToken() {
        SharedPreferences store = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("push_token_service", 0);
        synchronized (ShadowFirebaseMessaging.class) {
            String token = store.getString("token", null);
            if (token == null) {
                token = random(16) + ":" + random(105);
                store.edit().putString("token", token).commit();
            }
            return Tasks.forResult(token);
        }
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
