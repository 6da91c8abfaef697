// Stand-in for Firebase Crashlytics' sent-report result: the id of the session it belonged to.
package app.crash;

public final class SessionResult {
    public final String sessionId;

    public SessionResult(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
