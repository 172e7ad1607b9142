/*
 * Integer intervals that may be open, closed or half-open, where a null bound means unbounded on
 * that side. Every operation first converts its ranges to closed form by moving an excluded bound
 * one integer inward, so ]2,5[ is handled as [3,4]. Overlap, removal, merging, equality and
 * hashing are then all decided on those closed bounds, and valid() is run on both operands first.
 */
package ca.ralvivio.util1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class IntegerRange extends Range<Integer> {

	private static final long serialVersionUID = 1L;

	public IntegerRange() {

	}

	public IntegerRange(final Integer start, final Integer end,
			final RangeNotation notation) {
		super(start, end, notation);
	}

	/**
	 * verifie si start ou end sont null on ne peut pas avoir des intervalles ]
	 * n, n+1 [ <br>
	 * ou n doit tre un nombre entier
	 */
	@Override
	public void valid() {
		// After the base check, an open range between consecutive integers such as ]3,4[ is
		// rejected, because its closed form [4,3] holds no integer.
		super.valid();
		if ((start != null && end != null)
				&& notation == RangeNotation.OPEN
				&& start + 1 == end) {
			throw new IllegalArgumentException("]n,n+1[ is invalid. was "
					+ this);
		}
	}

	/**
	 * supprimer l'intersection avec range s'il y en a une.
	 */
	public List<IntegerRange> remove(final Range<Integer> range) {
		if (range == null)
			throw new NullPointerException("range");
		valid();
		range.valid();
		// Without overlap, a fixed-size list holding this range is returned. Other branches return
		// an immutable empty list, fixed-size lists or an ArrayList, so callers should not add to
		// the result.
		if (intersect(range)) {
			final Integer start1 = toClosedStart(start, notation);
			final Integer end1 = toClosedEnd(end, notation);
			final Integer start2 = toClosedStart(range.start, range.notation);
			final Integer end2 = toClosedEnd(range.end, range.notation);
			// A range that covers this, such as one unbounded on both sides, removes everything.
			if ((start2 == null || (start1 != null && start1 >= start2))
					&& (end2 == null || (end1 != null && end1 <= end2))) {
				return Collections.emptyList();
			} else if (start2 == null) {
				return Arrays.asList(new IntegerRange(end2, end1,
						end1 == null ? RangeNotation.OPEN
								: RangeNotation.RIGHT_CLOSED));
			} else if (end2 == null) {
				return Arrays.asList(new IntegerRange(start1, start2,
						start1 == null ? RangeNotation.OPEN
								: RangeNotation.LEFT_CLOSED));
			} else if (start1 == null && end1 == null) {
				final IntegerRange r1 = new IntegerRange(null, start2,
						RangeNotation.OPEN);
				final IntegerRange r2 = new IntegerRange(end2, null,
						RangeNotation.OPEN);
				return Arrays.asList(r1, r2);
			} else if (start1 == null) {
				final List<IntegerRange> list = new ArrayList<IntegerRange>(
						2);
				final IntegerRange r1 = new IntegerRange(null, start2,
						RangeNotation.OPEN);
				list.add(r1);
				if (end1 > end2) {
					final IntegerRange r2 = new IntegerRange(end2, end1,
							RangeNotation.RIGHT_CLOSED);
					list.add(r2);
				}

				return list;
			} else if (end1 == null) {
				final List<IntegerRange> list = new ArrayList<IntegerRange>(
						2);
				final IntegerRange r1 = new IntegerRange(end2, null,
						RangeNotation.OPEN);
				list.add(r1);
				if (start1 < start2) {
					final IntegerRange r2 = new IntegerRange(start1, start2,
							RangeNotation.LEFT_CLOSED);
					list.add(r2);
				}

				return list;
			} else {
				final List<IntegerRange> list = new ArrayList<IntegerRange>(
						2);
				if (start1 < start2) {
					final IntegerRange r = new IntegerRange(start1, start2,
							RangeNotation.LEFT_CLOSED);
					list.add(r);
				}
				if (end1 > end2) {
					final IntegerRange r = new IntegerRange(end2, end1,
							RangeNotation.RIGHT_CLOSED);
					list.add(r);
				}
				return list;
			}
		} else
			return Arrays.asList(this);
	}

	/**
	 * si this a une intersection avec range.
	 */
	@Override
	public boolean intersect(final Range<Integer> range) {
		if (range == null)
			throw new NullPointerException("range");
		valid();
		range.valid();

		final Integer start1 = toClosedStart(start, notation);
		final Integer end1 = toClosedEnd(end, notation);
		final Integer start2 = toClosedStart(range.start, range.notation);
		final Integer end2 = toClosedEnd(range.end, range.notation);

		// Closed ranges overlap when an endpoint of either lies inside the other. The first term
		// covers two ranges unbounded on both sides, which have no endpoint to test. For example,
		// [1,5] and [4,9] meet because 4 lies in [1,5].
		return ((start1 == null && end1 == null) && (start2 == null && end2 == null))
				|| RangeNotation.CLOSED.inRange(start2, start1, end1)
				|| RangeNotation.CLOSED.inRange(end2, start1, end1)
				|| RangeNotation.CLOSED.inRange(start1, start2, end2)
				|| RangeNotation.CLOSED.inRange(end1, start2, end2);
	}

	/**
	 * fusionner this a range
	 */
	public IntegerRange merge(final IntegerRange range) {
		if (range == null)
			throw new NullPointerException("range");
		valid();
		range.valid();
		final Integer start1 = toClosedStart(start, notation);
		final Integer end1 = toClosedEnd(end, notation);
		final Integer start2 = toClosedStart(range.start, range.notation);
		final Integer end2 = toClosedEnd(range.end, range.notation);

		// Keeps the smaller start and the larger end, or null where either range is unbounded. The
		// result is CLOSED and also spans any gap between the two, so [1,2] with [5,6] gives
		// [1,6].
		final Integer newStart = start1 == null || start2 == null ? null
				: start1 < start2 ? start1 : start2;

		final Integer newEnd = end1 == null || end2 == null ? null : end1 > end2
				? end1
				: end2;
		return new IntegerRange(newStart, newEnd, RangeNotation.CLOSED);

	}

	/**
	 * Gives the last integer inside the range: an excluded upper bound of 5 becomes 4, and null
	 * stays null.
	 */
	private Integer toClosedEnd(final Integer end, final RangeNotation notation) {
		if (end == null)
			return null;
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

	/**
	 * Gives the first integer inside the range: an excluded lower bound of 2 becomes 3.
	 */
	private Integer toClosedStart(final Integer start,
			final RangeNotation notation) {
		if (start == null)
			return null;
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

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the closed bounds, so ranges that are equal under equals hash alike; the notation
		// term is the same for every instance.
		final Integer start = toClosedStart(this.start, notation);
		final Integer end = toClosedEnd(this.end, notation);
		result = prime * result + (end == null ? 0 : end.hashCode());
		result = prime * result + (start == null ? 0 : start.hashCode());
		result = prime * result + RangeNotation.CLOSED.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Only the exact class matches, so a subclass instance never equals an IntegerRange.
		if (getClass() != obj.getClass())
			return false;
		// Equal closed forms, so ]2,5[ equals [3,4].
		final IntegerRange other = (IntegerRange) obj;
		return Objects.equals(toClosedStart(start, notation), toClosedStart(other.start, other.notation))
				&& Objects.equals(toClosedEnd(end, notation), toClosedEnd(other.end, other.notation));
	}
}
