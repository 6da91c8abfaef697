// Stand-in for Firebase Crashlytics' background session task: hands its request on as its result.
package app.crash;

import java.util.concurrent.Callable;

import app.requests.Request;

public final class SessionTask implements Callable<Object> {
    public final Session session;
    public final Request request;

    public SessionTask(Session session, Request request) {
        this.session = session;
        this.request = request;
    }

    @Override
    public Object call() {
        return request;
    }
}
