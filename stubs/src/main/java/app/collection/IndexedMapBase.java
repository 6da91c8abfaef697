// Stand-in for androidx.collection's ArrayMap with its values view (MapCollections.ValuesCollection is not
// public), as Play services measurement's copy uses them.
package app.collection;

import androidx.collection.ArrayMap;

import java.util.AbstractCollection;
import java.util.Iterator;

public class IndexedMapBase<K, V> extends ArrayMap<K, V> {

    @Override
    public ValuesView values() {
        return new ValuesView();
    }

    public final class ValuesView extends AbstractCollection<V> {
        @Override
        public Iterator<V> iterator() {
            return IndexedMapBase.super.values().iterator();
        }

        @Override
        public int size() {
            return IndexedMapBase.this.size();
        }
    }
}
