// Stand-in for protobuf-lite's UnmodifiableLazyStringList (the app.measurement copy): the strings it wraps.
package app.measurement;

import java.util.List;

public final class StringListHolder {
    public final List<String> list;

    public StringListHolder(List<String> list) {
        this.list = list;
    }
}
