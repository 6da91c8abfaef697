/*
 * Read-only ListIterator over the strings of a LazyStringList or a StringListHolder, starting at a
 * given index. kind records the source. Each navigation method passes through to the wrapped list
 * iterator, while add, set and remove throw.
 */
package app.search;

import app.measurement.StringListHolder;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {
    public final int kind;
    public final ListIterator delegate;
    
    public StringListIterator(LazyStringList lazyStringList, int index) {
    	this.kind = 0;
        // listIterator(index) puts the cursor before that element, and index must lie in 0..size.
        // For [a, b, c] with index 2, next returns c and previous returns b.
        this.delegate = lazyStringList.strings.listIterator(index);
    }
    
    public StringListIterator(StringListHolder stringListHolder, int index) {
    	this.kind = 1;
        this.delegate = stringListHolder.list.listIterator(index);
    }
    
    @Override
    public final void add(Object obj) {
    	switch (this.kind) {
        case 0:
        	{
        		// The cast runs before the throw, so a non-String argument fails with
        		// ClassCastException rather than UnsupportedOperationException.
        		String str = (String) obj;
        		throw new UnsupportedOperationException();
        	}
        default:
        	{
        		String str = (String) obj;
        		throw new UnsupportedOperationException();
        	}
	    }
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
    public final boolean hasPrevious() {
    	switch (this.kind) {
        case 0:
        	return this.delegate.hasPrevious();
        default:
        	return this.delegate.hasPrevious();
	    }
    }

    @Override
    public final Object next() {
    	switch (this.kind) {
        case 0:
        	// A non-String element fails here with ClassCastException.
        	return (String) this.delegate.next();
        default:
        	return (String) this.delegate.next();
	    }
    }

    @Override
    public final int nextIndex() {
    	switch (this.kind) {
        case 0:
        	// Indexes come straight from the delegate, so they are positions in the source list.
        	return this.delegate.nextIndex();
        default:
        	return this.delegate.nextIndex();
	    }
    }

    @Override
    public final Object previous() {
    	switch (this.kind) {
        case 0:
        	return (String) this.delegate.previous();
        default:
        	return (String) this.delegate.previous();
	    }
    }

    @Override
    public final int previousIndex() {
    	switch (this.kind) {
        case 0:
        	return this.delegate.previousIndex();
        default:
        	return this.delegate.previousIndex();
	    }
    }

    @Override
    public final void remove() {
    	switch (this.kind) {
        case 0:
        	// remove throws for both kinds, so the source list cannot be shortened through this
        	// iterator.
        	throw new UnsupportedOperationException();
        default:
        	throw new UnsupportedOperationException();
	    }
    }

    @Override
    public final void set(Object obj) {
    	switch (this.kind) {
        case 0:
        	{
        		// As in add, the cast comes first, so a non-String value throws ClassCastException
        		// before UnsupportedOperationException.
        		String str = (String) obj;
        		throw new UnsupportedOperationException();
        	}
        default:
        	{
        		String str = (String) obj;
        		throw new UnsupportedOperationException();
        	}
	    }
    }
}
