/*
 * Tests integer and long ranges whose bounds may be null for unbounded, with a RangeNotation
 * choosing which bounds are included. Removal, intersection, equality and validity go by the whole
 * numbers a range covers, so an open bound acts as the next integer inside it.
 */
package ca.ralvivio.util1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static ca.ralvivio.util1.RangeNotation.CLOSED;
import static ca.ralvivio.util1.RangeNotation.LEFT_CLOSED;
import static ca.ralvivio.util1.RangeNotation.OPEN;
import static ca.ralvivio.util1.RangeNotation.RIGHT_CLOSED;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class RangeTest {

	private static IntegerRange range(Integer start, Integer end, RangeNotation notation) {
		return new IntegerRange(start, end, notation);
	}

	@Test
	void removeKeepsWhatLiesOutside() {
		final IntegerRange oneToNine = range(1, 9, CLOSED);
		// Removing [3,5] from [1,9] leaves [1,2] and [6,9], cut at the integers next to the
		// removed bounds.
		assertEquals(Arrays.asList(range(1, 2, CLOSED), range(6, 9, CLOSED)), oneToNine.remove(range(3, 5, CLOSED)));
		assertEquals(Arrays.asList(range(5, 9, CLOSED)), oneToNine.remove(range(null, 4, RIGHT_CLOSED)));
		assertEquals(Arrays.asList(range(1, 2, CLOSED)), oneToNine.remove(range(3, null, LEFT_CLOSED)));
		// A removal covering the whole range, whether unbounded, ending at 9, or the open ]0,10[
		// that holds 1 to 9, leaves nothing.
		assertEquals(Collections.emptyList(), oneToNine.remove(range(null, null, OPEN)));
		assertEquals(Collections.emptyList(), oneToNine.remove(range(null, 9, RIGHT_CLOSED)));
		assertEquals(Collections.emptyList(), oneToNine.remove(range(0, 10, OPEN)));
		assertEquals(Arrays.asList(oneToNine), oneToNine.remove(range(10, 12, CLOSED)));
		// Pieces of an unbounded range keep null on their outer side.
		assertEquals(Arrays.asList(range(null, 2, CLOSED), range(6, null, CLOSED)),
				range(null, null, OPEN).remove(range(3, 5, CLOSED)));
		assertThrows(NullPointerException.class, () -> oneToNine.remove(null));
	}

	@Test
	void intersectMergeAndValid() {
		assertTrue(range(2, 5, OPEN).intersect(range(4, 9, CLOSED)));
		// 5 is outside ]2,5[, so the two share no value.
		assertFalse(range(2, 5, OPEN).intersect(range(5, 9, CLOSED)));
		assertTrue(range(null, 3, RIGHT_CLOSED).intersect(range(3, null, LEFT_CLOSED)));
		assertTrue(range(null, null, OPEN).intersect(range(null, null, OPEN)));
		assertEquals(range(1, 6, CLOSED), range(1, 2, CLOSED).merge(range(5, 6, CLOSED)));
		// Merge spans both ranges and the gap between them, keeping the null start.
		assertEquals(range(null, 6, CLOSED), range(null, 2, OPEN).merge(range(5, 6, CLOSED)));

		assertEquals(range(2, 5, OPEN), range(3, 4, CLOSED));
		assertNotEquals(range(2, 5, OPEN), range(2, 5, CLOSED));
		assertNotEquals(range(null, null, OPEN), range(null, 0, RIGHT_CLOSED));
		// valid rejects ranges holding no integer, such as ]2,3[ and [3,3[, and a start after the
		// end; [3,3] holds 3 and passes.
		assertThrows(IllegalArgumentException.class, () -> range(2, 3, OPEN).valid());
		assertThrows(IllegalArgumentException.class, () -> range(5, 3, CLOSED).valid());
		assertThrows(IllegalArgumentException.class, () -> range(3, 3, LEFT_CLOSED).valid());
		range(3, 3, CLOSED).valid();

		assertTrue(new LongRange(1L, 5L, OPEN).intersect(new LongRange(4L, 9L, CLOSED)));
		assertFalse(new LongRange(1L, 5L, OPEN).intersect(new LongRange(5L, 9L, CLOSED)));
	}
}
