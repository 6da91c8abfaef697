// Stand-in for Glide's ThumbnailQuery (package-private there; a type only).
package l1;

public interface ThumbnailQuery {
}
