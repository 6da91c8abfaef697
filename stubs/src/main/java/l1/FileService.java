// Stand-in for Glide's FileService (package-private there), created once by ThumbnailStreamOpener.
package l1;

public final class FileService {
}
