/*
 * Walks the characters of a StringValue and yields each one as a new one-character StringValue.
 */
package app.measurement;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CharIterator implements Iterator {
	public int index;

	public CharIterator(StringValue text) {
		this.text = text;
		index = 0;
	}

	public final StringValue text;

	@Override
	public final Object next() {
		// Past the last character, next throws instead of returning null; for example, with a
		// two-character text the third call throws.
		if (index >= text.value.length()) {
			throw new NoSuchElementException();
		}
		return new StringValue(String.valueOf(text.value.charAt(index++)));
	}

	@Override
	public final boolean hasNext() {
		return index < text.value.length();
	}
}
