// Stand-in for Firebase Crashlytics' open-session records: each session by its key.
package app.reports;

public final class ReportSessions {
    public static final class Session {
        public final String key;

        public Session(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
