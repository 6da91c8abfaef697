// Stand-in for protobuf-lite's UnmodifiableLazyStringList (the app.search copy): the strings it wraps.
package app.search;

import java.util.List;

public final class LazyStringList {
    public final List<String> strings;

    public LazyStringList(List<String> strings) {
        this.strings = strings;
    }
}
