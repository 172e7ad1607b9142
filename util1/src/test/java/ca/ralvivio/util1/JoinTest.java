/*
 * Tests JoinList, which joins items with a separator after dropping nulls, blanks or duplicates
 * and decorating each item, and JoinIterable and JoinIterator, which walk several collections in
 * turn, passing over empty ones.
 */
package ca.ralvivio.util1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ca.ralvivio.util1.date.LocalDate;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class JoinTest {

	@Test
	void joinListDropsBlanksAndDuplicates() {
		// The null and the blank " " given to the constructor are dropped, and with no duplicates
		// the second "a" is too, leaving a, b, c.
		final JoinList list = new JoinList(", ", "a", null, " ", "b").setNoDuplicate(true);
		list.add("a").add("c");
		assertEquals("a, b, c", list.toString());
		list.setAllowBlank(true);
		list.add("");
		assertEquals(4, list.size());
		assertEquals("a, b, c, ", list.toString());
		list.removeLastAdded();
		assertEquals(Arrays.asList("a", "b", "c"), list.toList());
	}

	@Test
	void joinListDecoratesItems() {
		final JoinList list = new JoinList(",").setPrefix(" <").setSuffix("> ").setTrim(true);
		// Trim strips the spaces around " <" and "> " from each decorated item; the two-argument
		// add puts its first text before the item, and the number 7 is joined as text.
		list.add("x").add("pre:", "y").addNTimes("z", 2).add(7);
		assertEquals("<x>,<pre:y>,<z>,<z>,<7>", list.toString());
		final JoinList blanks = new JoinList(",").setTrim(true);
		blanks.setAllowBlank(true);
		// A prefix set after an item does not change it, so only the later nulls get "#"; with
		// blanks allowed a null becomes an empty item.
		blanks.add("a").add((String) null).setPrefix("#");
		blanks.add((String) null).add("pre:", null);
		assertEquals("a,,#,#pre:", blanks.toString());

		// GregorianCalendar months count from 0, so 11 is December and the calendar joins as
		// 2023-12-31; a Class joins by its simple name.
		final JoinList dates = new JoinList("|", new LocalDate(2024, 3, 5), new GregorianCalendar(2023, 11, 31), String.class);
		assertEquals("2024-03-05|2023-12-31|String", dates.toString());
		assertEquals("k=v", new JoinList(";").addAsMapEntries("k", "v").toString());
		assertEquals("1-2-3", new JoinList("-", new int[] { 1, 2, 3 }).toString());
		assertEquals("", new JoinList("-", (List<?>) null).toString());
	}

	@Test
	void joinIterableWalksAllCollectionsInOrder() {
		assertEquals(Arrays.asList("a", "b", "c"), toList(new JoinIterable<>(List.of("a"), List.of("b", "c"))));
		assertEquals(Arrays.asList("b", "c"), toList(new JoinIterable<>(List.of(), List.of("b", "c"))));
		assertEquals(Arrays.asList("a", "d"),
				toList(new JoinIterable<>(List.of("a"), List.of(), List.of(), List.of("d"))));
		assertEquals(Collections.emptyList(), toList(new JoinIterable<String>(List.of(), List.of())));

		final Iterator<String> iterator = new JoinIterator<>(List.of(), List.of("b"));
		assertEquals("b", iterator.next());
		assertFalse(iterator.hasNext());
		assertThrows(NoSuchElementException.class, iterator::next);
		assertThrows(UnsupportedOperationException.class, iterator::remove);
	}

	@Test
	void joinIteratorMainPrintsOneToEight() {
		final PrintStream out = System.out;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			JoinIterator.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Whitespace runs are folded to single spaces, so only the order of the printed numbers
		// matters.
		assertEquals("1 2 3 4 5 6 7 8", bytes.toString().trim().replaceAll("\\s+", " "));
	}

	private static <E> List<E> toList(final Iterable<E> iterable) {
		final List<E> list = new ArrayList<>();
		for (E e : iterable) {
			list.add(e);
		}
		return list;
	}
}
