/* Stand-in for an obfuscated task continuation merged into one class with a kind; as Remote Config's fetch uses it, it gives the finished fetch task's result. */
package androidx.privacysandbox.ads.adservices.java.internal;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

@SuppressWarnings("rawtypes")
public class a_2 implements Continuation {
    public final int kind;
    public final Object owner;
    public final Task<?> task;

    public a_2(int kind, Object owner, Task<?> task) {
        this.kind = kind;
        this.owner = owner;
        this.task = task;
    }

    @Override
    public Object then(Task done) {
        return task.isSuccessful() ? task.getResult() : null;
    }
}
