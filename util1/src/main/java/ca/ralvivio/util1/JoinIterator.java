/*
 * Walks several collections one after another as a single sequence, without copying them. It keeps
 * the global position of the last element returned and the cumulative size up to each collection.
 * When that position reaches a collection's cumulative end, hasNext or next moves on and opens the
 * next collection's iterator, recursing past empty ones. Sizes are taken once, at construction.
 */
package ca.ralvivio.util1;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class JoinIterator<E> implements Iterator<E>{
	
	private Collection<E>[] collections;
	private Iterator<E> iterator;
	private int index;
	private int collectionIndex;
	/**
	 * Cumulative sizes: collections of 4, 4 and 0 elements give [4, 8, 8].
	 */
	private int[] collectionSize;
	
	public JoinIterator(final Collection<E>...collections) {
		this.collections = collections;
		// index of the element returned last: none yet.
		this.index = -1;
		this.collectionIndex = 0;
		this.collectionSize = new int[collections.length];
		for (int i=0;i < collections.length;i++) {
			if (i == 0) {
				this.collectionSize[i] = collections[i].size();
			} else {
				collectionSize[i] = collectionSize[i-1] + collections[i].size();
			}
		}
	}

	@Override
	public boolean hasNext() {		
		if (this.collectionIndex > this.collections.length -1) {
			return false;
		}
		
		if (this.index < (this.collectionSize[this.collectionIndex] -1)) {
			return true;
		} else if (this.collectionIndex < (this.collections.length -1)) {
			this.collectionIndex++;
			this.iterator = this.collections[this.collectionIndex].iterator();
			return this.hasNext();
		} else {
			return false;
		}
	}

	@Override
	public E next() {
		// On the first call, hasNext may already have moved past empty leading collections, so the
		// iterator is opened for whichever collection it stopped on.
		if (this.iterator == null) {
			if (hasNext()) {
				iterator = this.collections[this.collectionIndex].iterator();
				this.index++;
				return this.iterator.next();
			} else {
				throw new NoSuchElementException();
			}
		} else if (this.index < (this.collectionSize[this.collectionIndex] -1)) {
			this.index++;
			return this.iterator.next();
		} else if (this.collectionIndex < (this.collections.length -1)) {
			this.collectionIndex++;
			this.iterator = this.collections[this.collectionIndex].iterator();
			return this.next();
		} else {
			throw new NoSuchElementException();
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Prints 1 to 8; the empty third list adds nothing.
	 */
	public static void main(String[] args) {
		List<Integer> list1 = Arrays.asList(1,2,3,4);
		List<Integer> list2 = Arrays.asList(5,6,7,8);
		List<Integer> list3 = Arrays.asList();
		
		for (Integer e : new JoinIterable<Integer>(list1, list2, list3)) {
			System.out.println(e);
		}
		
	}

}
