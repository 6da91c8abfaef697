// Stand-in for androidx.collection's ArrayMap (see IndexedMapBase).
package app.collection;

public final class IndexedMap<K, V> extends IndexedMapBase<K, V> {
}
