package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs posted tasks on the main thread for the owner's lifetime: tasks posted before attach() wait
 * for it, tasks posted while attached run on the main looper in order, and release() drops every
 * task not yet run and those posted later (until the next attach). post() may be called from any
 * thread.
 */
public final class TaskQueue {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean attached;
    private boolean released;

    public synchronized void attach() {
        attached = true;
        released = false;
        for (Runnable task : waiting) {
            schedule(task);
        }
        waiting.clear();
    }

    public synchronized void post(Runnable task) {
        if (task == null || released) return;
        if (attached) {
            schedule(task);
        } else {
            waiting.add(task);
        }
    }

    public synchronized void release() {
        attached = false;
        released = true;
        waiting.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void schedule(final Runnable task) {
        handler.post(() -> {
            synchronized (TaskQueue.this) {
                if (!attached) return;
            }
            task.run();
        });
    }
}
