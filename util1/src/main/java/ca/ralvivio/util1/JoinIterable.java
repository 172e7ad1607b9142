/*
 * An iterable over several collections in sequence. Each iterator() call builds a fresh
 * JoinIterator on the same array, which is held rather than copied, so collection sizes are read
 * when that iterator is created.
 */
package ca.ralvivio.util1;

import java.util.Collection;
import java.util.Iterator;

public class JoinIterable<E> implements Iterable<E> {
	
	private Collection<E>[] collections;
	
	public JoinIterable(final Collection<E> c1, final Collection<E> c2) {
		this.collections = new Collection[]{c1, c2};
	}
	
	public JoinIterable(final Collection<E> c1, final Collection<E> c2, final Collection<E> c3) {
		this.collections = new Collection[]{c1, c2, c3};
	}
		
	public JoinIterable(Collection<E>...collections) {
		this.collections = collections;
	}

	@Override
	public Iterator<E> iterator() {
		return new JoinIterator<E>(this.collections);
	}

}
