// Stand-in for Firebase Crashlytics' session: the executor its background work runs on.
package app.crash;

import java.util.concurrent.Executor;

public final class Session {
    public final Executor executor;

    public Session(Executor executor) {
        this.executor = executor;
    }
}
