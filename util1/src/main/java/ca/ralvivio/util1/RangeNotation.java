package ca.ralvivio.util1;

/**
 * Which bounds a range includes: [start,end], ]start,end[, [start,end[ or ]start,end].
 */
public enum RangeNotation {
	CLOSED(true, true), OPEN(false, false), LEFT_CLOSED(true, false), RIGHT_CLOSED(false, true);

	private final boolean startIncluded;
	private final boolean endIncluded;

	RangeNotation(final boolean startIncluded, final boolean endIncluded) {
		this.startIncluded = startIncluded;
		this.endIncluded = endIncluded;
	}

	/**
	 * A null bound is unbounded on its side. A null value is in no range.
	 */
	public <T extends Comparable<T>> boolean inRange(final T value, final T start, final T end) {
		if (value == null)
			return false;
		if (start != null) {
			final int c = value.compareTo(start);
			if (c < 0 || (c == 0 && !startIncluded))
				return false;
		}
		if (end != null) {
			final int c = value.compareTo(end);
			if (c > 0 || (c == 0 && !endIncluded))
				return false;
		}
		return true;
	}

	String format(final Object start, final Object end) {
		return (startIncluded ? "[" : "]") + (start == null ? ".." : start) + ","
				+ (end == null ? ".." : end) + (endIncluded ? "]" : "[");
	}
}
