// Stand-in for Firebase Crashlytics' shared executor.
package app.crash;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {
    public static final ExecutorService executorService = Executors.newCachedThreadPool();
}
