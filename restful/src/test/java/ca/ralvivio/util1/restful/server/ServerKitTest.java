/*
 * Checks server helpers without a server. It covers Fields parsing and checking against a class,
 * the JSON that AbstractRestful.result builds, and LongAdapter writing longs.
 */
package ca.ralvivio.util1.restful.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ca.ralvivio.util1.restful.RestfulTest;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ServerKitTest {

	@Test
	void fieldsAreCheckedAgainstTheType() {
		final Fields fields = Fields.valueOf("name,address.city,address.zip");
		fields.valid(RestfulTest.Person.class);
		// subClass gives the parts after address. in their order, and null for a field that has no
		// sub-parts.
		assertEquals(Arrays.asList("city", "zip"), fields.subClass("address"));
		assertNull(fields.subClass("name"));
		assertNull(Fields.valueOf(null));
		// Address has city but no zip, so checking the sub-list fails and the message names both
		// the field and the type.
		final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> fields.subClass("address").valid(RestfulTest.Address.class));
		assertEquals("invalid field zip for type Address", e.getMessage());
		// An empty item between two commas is refused.
		assertThrows(IllegalArgumentException.class, () -> Fields.valueOf("name,,age").valid(RestfulTest.Person.class));
	}

	@Test
	void resultsAndLongs() {
		final JsonArray list = new JsonArray();
		list.add(1);
		final AbstractRestful restful = new AbstractRestful() {
		};
		final JsonObject result = JsonParser.parseString(restful.result(list, new IllegalStateException(), "x").toString())
				.getAsJsonObject();
		assertEquals(list, result.get("struct"));
		assertEquals("x", result.get("html").getAsString());
		// The error is written as ind true with a message taken from the exception. Here it is the
		// class name, since the exception has no message of its own.
		assertEquals("{\"ind\":true,\"message\":\"java.lang.IllegalStateException\"}", result.get("error").toString());
		// LongAdapter writes 5L as the bare number 5.
		assertEquals("{\"n\":5}", new GsonBuilder().registerTypeAdapter(Long.class, new LongAdapter()).create()
				.toJson(Map.of("n", 5L)));
	}
}
