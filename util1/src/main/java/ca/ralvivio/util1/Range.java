package ca.ralvivio.util1;

import java.io.Serializable;

/**
 * Range between start and end, each bound included or not as notation says. A null bound means
 * unbounded on that side.
 */
public abstract class Range<T extends Comparable<T>> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected T start;
	protected T end;
	protected RangeNotation notation;

	public Range() {

	}

	public Range(final T start, final T end, final RangeNotation notation) {
		this.start = start;
		this.end = end;
		this.notation = notation;
	}

	/**
	 * A range needs a notation, and start may not come after end. Equal bounds hold a value only
	 * when both are included.
	 */
	public void valid() {
		if (notation == null)
			throw new IllegalArgumentException("notation is null. was " + this);
		if (start != null && end != null) {
			final int c = start.compareTo(end);
			if (c > 0 || (c == 0 && notation != RangeNotation.CLOSED))
				throw new IllegalArgumentException("empty range. was " + this);
		}
	}

	/**
	 * si this a une intersection avec range.
	 */
	public abstract boolean intersect(Range<T> range);

	@Override
	public String toString() {
		return notation == null ? start + "," + end : notation.format(start, end);
	}
}
