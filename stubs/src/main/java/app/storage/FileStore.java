// Stand-in for Firebase Crashlytics' file store: its report, session and native directories, listed
// through a file-name filter. Event files are named "event" plus a 10-digit counter, the prefix
// compared when they are sorted.
package app.storage;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FileStore {
    public static final Charset charset = StandardCharsets.UTF_8;
    public static final int prefixLength = "event".length() + 10;

    public final File reportsDir;
    public final File sessionsDir;
    public final File nativeDir;

    public FileStore(File root) {
        this.reportsDir = new File(root, "reports");
        this.sessionsDir = new File(root, "sessions");
        this.nativeDir = new File(root, "native-reports");
    }

    public static List<File> filterFiles(File dir, FilenameFilter filter) {
        File[] files = dir.listFiles(filter);
        return files == null ? Collections.emptyList() : Arrays.asList(files);
    }

    public static List<File> combine(List<File>... lists) {
        List<File> all = new ArrayList<>();
        for (List<File> list : lists) {
            all.addAll(list);
        }
        return all;
    }
}
