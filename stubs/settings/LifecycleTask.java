/* Stand-in for Firebase Messaging's intent job: the intent and the task that completes when it is handled (made-up name). */
package settings;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

public class LifecycleTask {
    public Intent intent;
    public final TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
}
