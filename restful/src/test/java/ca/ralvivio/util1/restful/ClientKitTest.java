/*
 * Checks client-side pieces without a server. It covers a criteria tree going to JSON and back
 * through the Group adapter, keys from KeyGenerator, and parsing and printing of IntegerQueryList
 * and StringQueryList.
 */
package ca.ralvivio.util1.restful;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.ralvivio.util1.group.GCriteria;
import ca.ralvivio.util1.group.GOperator;
import ca.ralvivio.util1.group.GOr;
import ca.ralvivio.util1.group.Group;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClientKitTest {

	@Test
	void criteriaTreesGoToJsonAndBack() {
		final Gson gson = RestfulTest.groupGson();
		final String json = gson.toJson(RestfulTest.tree());
		final Group read = gson.fromJson(json, Group.class);
		// Writing the read tree again must give identical JSON. The leaf values keep their kinds:
		// 18 stays an integer, 2.5 a double and true a boolean, and a null value survives along
		// with its NE operator.
		assertEquals(json, gson.toJson(read));
		final GOr or = (GOr) read.items().get(1);
		assertEquals(18, ((GCriteria) or.items().get(0)).value);
		assertEquals(2.5, ((GCriteria) or.items().get(1)).value);
		assertEquals(true, ((GCriteria) or.items().get(2)).value);
		assertNull(((GCriteria) read.items().get(2)).value);
		assertEquals(GOperator.NE, ((GCriteria) read.items().get(2)).operator);

		final GCriteria list = RestfulTest.criteria("ids", GOperator.EQ, new ArrayList<>(Arrays.asList("a b", "c")));
		assertEquals(Arrays.asList("a b", "c"), ((GCriteria) gson.fromJson(gson.toJson(list), Group.class)).value);
		assertNull(gson.fromJson("null", Group.class));
		// A class name the adapter does not accept, here GNot, makes fromJson throw instead of
		// returning a partial tree.
		assertThrows(RuntimeException.class, () -> gson.fromJson("{\"class\":\"GNot\",\"items\":[]}", Group.class));
	}

	@Test
	void keyIsKeptUntilApplicationOrClientChanges() {
		final KeyGenerator generator = new KeyGenerator();
		final String key = generator.generate("people", "acme");
		// The same generator returns the very same instance for a repeated pair, and a new
		// generator gives an equal key. A different client or application gives a different key.
		assertSame(key, generator.generate("people", "acme"));
		assertEquals(key, new KeyGenerator().generate("people", "acme"));
		assertNotEquals(key, generator.generate("people", "other"));
		assertNotEquals(key, generator.generate("orders", "acme"));
		assertFalse(key.endsWith("\r\n") || key.isEmpty());
	}

	@Test
	void queryListsReadTheirText() {
		final IntegerQueryList ids = IntegerQueryList.valueOf("3,1,2");
		assertEquals(Arrays.asList(3, 1, 2), ids);
		assertEquals("3,1,2", ids.toString());
		// Empty text gives an empty list but null gives null, and an item that is not a number
		// raises NumberFormatException.
		assertTrue(IntegerQueryList.valueOf("").isEmpty());
		assertNull(IntegerQueryList.valueOf(null));
		assertThrows(NumberFormatException.class, () -> IntegerQueryList.valueOf("1,x"));
		final List<String> names = StringQueryList.valueOf("a,b c");
		// Items are split on commas only, so the space inside b c is kept.
		assertEquals(Arrays.asList("a", "b c"), names);
		assertEquals("a,b", new StringQueryList("a", "b").toString());
	}
}
