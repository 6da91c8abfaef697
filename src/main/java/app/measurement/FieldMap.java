/*
 * A sorted map keyed by ExtensionField. When frozen, it wraps each repeated field's list value in
 * an unmodifiable list before the superclass marks the map immutable. It does this for both the
 * array-held entries and the overflow map.
 */
package app.measurement;

import app.util.ListUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FieldMap extends SmallSortedMap {
	public FieldMap(int arraySize) {
		super(arraySize);
	}

	@Override
	public final void makeImmutable() {
		if (!isImmutable) {
			for (int i = 0; i < entryList.size(); i++) {
				Map.Entry entry = entryList.get(i);
				if (((ExtensionField) entry.getKey()).isRepeated()) {
					entry.setValue(Collections.unmodifiableList((List) entry.getValue()));
				}
			}
			for (Map.Entry entry : overflowEntries.isEmpty() ? ListUtils.EMPTY_SET : overflowEntries.entrySet()) {
				if (((ExtensionField) entry.getKey()).isRepeated()) {
					entry.setValue(Collections.unmodifiableList((List) entry.getValue()));
				}
			}
		}
		super.makeImmutable();
	}
}
