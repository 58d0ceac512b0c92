/* Stand-in for an internal class under an obfuscated name: a queue of listener registrations (d0 adds, j removes), and a runnable that runs the task it wraps; also an AdColony dialog holder (b, d). */
package com.bumptech.glide.manager;

import java.util.ArrayDeque;

public class s_2 implements Runnable {
    public final Object owner;
    public final Object task;
    public final int kind;
    public boolean b;
    public Object d;
    private final ArrayDeque<Object> queue = new ArrayDeque<>();

    public s_2(Object owner, Object task, int kind) {
        this.owner = owner;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((Runnable) task).run();
    }

    public void d0(Object entry) {
        synchronized (queue) {
            queue.add(entry);
        }
    }

    public void j(Object entry) {
        synchronized (queue) {
            queue.remove(entry);
        }
    }
}
