// Stand-in for Firebase Crashlytics' controller: the file store its reports live in.
package app.crash;

import app.storage.FileStore;

public final class CrashReporter {
    public final FileStore fileStore;

    public CrashReporter(FileStore fileStore) {
        this.fileStore = fileStore;
    }
}
