// Stand-in for Firebase Crashlytics' Utils.callTask runnable: runs the task and completes the source.
package app.crash;

import java.util.concurrent.Callable;

import app.tasks.CompletionSource;

public final class SessionRunnable implements Runnable {
    public final Callable<Object> task;
    public final CompletionSource<Object> source;

    public SessionRunnable(Callable<Object> task, CompletionSource<Object> source) {
        this.task = task;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            source.setResult(task.call());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
