/*
 * Long intervals in four notations, with an overlap test. Both ranges are first converted to
 * closed form by moving an excluded bound one step inward, and the test then checks whether an
 * endpoint of either lies inside the other.
 */
package ca.ralvivio.util1;

public class LongRange extends Range<Long> {

	private static final long serialVersionUID = 1L;

	public LongRange() {

	}

	public LongRange(final Long start, final Long end,
			final RangeNotation notation) {
		super(start, end, notation);
	}

	@Override
	public boolean intersect(final Range<Long> range) {
		if (range == null)
			throw new NullPointerException("range");
		valid();
		range.valid();

		final Long start1 = toClosedStart(start, notation);
		final Long end1 = toClosedEnd(end, notation);
		final Long start2 = toClosedStart(range.start, range.notation);
		final Long end2 = toClosedEnd(range.end, range.notation);

		// Example: ]1,5[ becomes [2,4] and [4,9] keeps its bounds, so the two meet because 4 lies
		// in [2,4].
		return RangeNotation.CLOSED.inRange(start2, start1, end1)
				|| RangeNotation.CLOSED.inRange(end2, start1, end1)
				|| RangeNotation.CLOSED.inRange(start1, start2, end2)
				|| RangeNotation.CLOSED.inRange(end1, start2, end2);
	}

	private Long toClosedEnd(final Long end, final RangeNotation notation) {
		switch (notation) {
			case CLOSED:
			case RIGHT_CLOSED:
				return end;
			case OPEN:
			case LEFT_CLOSED:
				return end - 1;
			default:
				throw new IllegalArgumentException("invalid notation "
						+ notation);
		}
	}

	private Long toClosedStart(final Long start, final RangeNotation notation) {
		switch (notation) {
			case CLOSED:
			case LEFT_CLOSED:
				return start;
			case RIGHT_CLOSED:
			case OPEN:
				return start + 1;
			default:
				throw new IllegalArgumentException("invalid notation "
						+ notation);
		}
	}
}
