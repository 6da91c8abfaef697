// Stand-in for Glide's FileService (package-private there), created once by ImageSourceContext.
package l1;

public final class FileLookup {
}
