// Stand-in for Play services measurement's config loader interface.
package app.measurement;

public interface ConfigSource {
    Object get(String key);
}
