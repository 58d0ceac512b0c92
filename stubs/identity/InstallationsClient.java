/* Stand-in for Firebase Installations' API (made-up name). */
package identity;

import com.google.android.gms.tasks.Task;

public interface InstallationsClient {
    Task getId();

    Task getToken();
}
