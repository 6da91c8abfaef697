// Stand-in for Firebase Crashlytics' session file filter: the files whose names start with a session id.
package app.storage;

import java.io.File;
import java.io.FilenameFilter;

public final class SessionFilter implements FilenameFilter {
    public final String sessionId;

    public SessionFilter(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(sessionId);
    }
}
