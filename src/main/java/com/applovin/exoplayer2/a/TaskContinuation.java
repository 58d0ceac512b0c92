package com.applovin.exoplayer2.a;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import log.Logger2;

/**
 * Tasks run by kind. Kind 14 is the background work of ListenerAdapter.scheduleWork (context,
 * keyword, key), which nothing starts. Kind 12 is the continuation of the remote-config fetch
 * (stand-in ConfigFetcher, installation id and token).
 */
public final class TaskContinuation implements Runnable, Continuation {
    // Variables
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public TaskContinuation(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 14:
                Logger2.debug("v", "scheduleWork [" + this.second + "] [" + this.third + "]");
                return;
            default:
                Logger2.debug("v", "task " + this.kind);
                return;
        }
    }

    /** Kind 12: fails with the installation id's or token's error, else completes. */
    @Override
    public final Object then(Task task) {
        Task idTask = (Task) this.second;
        Task tokenTask = (Task) this.third;
        if (!idTask.isSuccessful()) {
            return Tasks.forException(new Exception("no installation id for the fetch", idTask.getException()));
        }
        if (!tokenTask.isSuccessful()) {
            return Tasks.forException(new Exception("no installation token for the fetch", tokenTask.getException()));
        }
        return Tasks.forResult(null);
    }
}
