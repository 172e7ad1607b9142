/*
 * Tests MapUtil.asMap, which builds a map from alternating keys and values, and putIntoList, then
 * MethodUtil calls by method name, single, chained or as one expression, and its lookup by
 * parameter types.
 */
package ca.ralvivio.util1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MapMethodTest {

	@Test
	void asMapAndPutIntoList() {
		// A repeated key keeps its last value, 3, and a null value still creates its key.
		final Map<String, Object> map = MapUtil.asMap("a", 1, "b", null, "a", 3);
		assertEquals(3, map.get("a"));
		assertTrue(map.containsKey("b"));
		assertTrue(MapUtil.asMap().isEmpty());
		// A null array gives null rather than an empty map; an odd count or a null key is
		// rejected.
		assertNull(MapUtil.asMap((Object[]) null));
		assertThrows(IllegalArgumentException.class, () -> MapUtil.asMap("a"));
		assertThrows(IllegalArgumentException.class, () -> MapUtil.asMap(null, 1));

		final Map<String, List<Integer>> lists = new HashMap<>();
		MapUtil.putIntoList(lists, "k", 1);
		MapUtil.putIntoList(lists, "k", 2);
		assertEquals(Arrays.asList(1, 2), lists.get("k"));
	}

	@Test
	void invokeByName() {
		assertEquals(5, MethodUtil.invoke("hello", "length"));
		assertEquals("HELLO", MethodUtil.invoke(" hello ", "trim", "toUpperCase"));
		assertEquals(5, MethodUtil.invoke2(" hello ", "trim().length()"));
		assertNull(MethodUtil.invoke(null, "length"));
		assertThrows(RuntimeException.class, () -> MethodUtil.invoke("x", "nope"));
		assertTrue(MethodUtil.hasMethod("x", "charAt", int.class));
		// charAt takes an int, so a lookup with no parameter types finds nothing.
		assertFalse(MethodUtil.hasMethod("x", "charAt"));
		assertFalse(MethodUtil.hasMethod(null, "length"));
	}
}
