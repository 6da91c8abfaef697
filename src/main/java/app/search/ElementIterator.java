/*
 * Read-only Iterator over the strings of either a LazyStringList or a StringListHolder. kind
 * records which source the constructor received, and both kinds pass hasNext and next to the
 * wrapped iterator and reject remove.
 */
package app.search;

import app.measurement.StringListHolder;

import java.util.Iterator;

public final class ElementIterator implements Iterator {
    /**
     * 0 for a LazyStringList source, 1 for a StringListHolder source.
     */
    public final int kind;
    public final Iterator delegate;

    public ElementIterator(LazyStringList lazyStringList) {
    	this.kind = 0;
        this.delegate = lazyStringList.strings.iterator();
    }
    
    public ElementIterator(StringListHolder stringListHolder) {
    	this.kind = 1;
        this.delegate = stringListHolder.list.iterator();
    }
    
    @Override
    public final boolean hasNext() {
    	switch (this.kind) {
        case 0:
        	return this.delegate.hasNext();
        default:
        	return this.delegate.hasNext();
	    }
    }

    @Override
    public final Object next() {
    	switch (this.kind) {
        case 0:
        	// The cast makes a non-String element fail here with ClassCastException instead of
        	// later at the caller.
        	return (String) this.delegate.next();
        default:
        	return (String) this.delegate.next();
	    }
    }

    @Override
    public final void remove() {
    	// remove throws for both kinds, so the source list cannot be changed through this
    	// iterator.
    	switch (this.kind) {
        case 0:
        	throw new UnsupportedOperationException();
        default:
        	throw new UnsupportedOperationException();
	    }
    }
}
