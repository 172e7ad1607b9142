/*
 * Checks that LinkedProperties keeps keys in insertion order through load, setProperty, putAll,
 * key listing, store and list, while still acting as Properties for getProperty defaults, clone
 * and equality.
 */
package ca.ralvivio.util1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class LinkedPropertiesTest {

	@Test
	void keepsInsertionOrderThroughLoadListAndStore() throws Exception {
		final LinkedProperties p = new LinkedProperties();
		p.load(new StringReader("zeta=1\nalpha=2\nmu=3\nbeta=4\n"));
		p.setProperty("gamma", "5");
		assertEquals(Arrays.asList("zeta", "alpha", "mu", "beta", "gamma"), new ArrayList<>(p.keySet()));
		assertEquals(Arrays.asList("zeta", "alpha", "mu", "beta", "gamma"), Collections.list(p.propertyNames()));
		assertEquals("2", p.getProperty("alpha"));
		assertEquals("none", p.getProperty("omega", "none"));
		// As with Properties, getProperty ignores a value that is not a String, so mu reads as
		// null; mu is then removed, so the stored and listed text below hold four entries.
		p.put("mu", 6);
		assertNull(p.getProperty("mu"));
		p.remove("mu");

		final StringWriter stored = new StringWriter();
		p.store(stored, null);
		// Comment lines such as the date header are stripped, leaving the entries in insertion
		// order rather than hash order.
		assertEquals("zeta=1 alpha=2 beta=4 gamma=5", stored.toString().replaceAll("#.*\\R", "").trim().replaceAll("\\R", " "));

		final ByteArrayOutputStream listed = new ByteArrayOutputStream();
		p.list(new PrintStream(listed, true));
		assertEquals("-- listing properties -- zeta=1 alpha=2 beta=4 gamma=5", listed.toString().trim().replaceAll("\\R", " "));

		// A LinkedProperties made from p writes through to it: a property set on view is read back
		// from p.
		final LinkedProperties view = new LinkedProperties(p);
		view.setProperty("last", "7");
		assertEquals("7", p.getProperty("last"));
	}

	@Test
	void keepsEntriesAndOrderThroughPutAllAndListToAWriter() {
		final LinkedProperties p = new LinkedProperties();
		final String[] keys = { "zeta", "alpha", "mu", "beta", "gamma", "delta", "omega" };
		for (final String key : keys)
			p.setProperty(key, key.substring(0, 1));
		p.putAll(Map.of("last", "l"));
		assertEquals("l", p.getProperty("last"));
		assertEquals(new ArrayList<>(p.keySet()), new ArrayList<>(p.stringPropertyNames()));
		// The clone equals p but is a separate table: removing from the copy leaves p's entry in
		// place.
		final Properties copy = (Properties) p.clone();
		assertEquals(p, copy);
		copy.remove("last");
		assertEquals("l", p.getProperty("last"));

		final StringWriter listed = new StringWriter();
		p.list(new PrintWriter(listed));
		assertEquals("-- listing properties -- zeta=z alpha=a mu=m beta=b gamma=g delta=d omega=o last=l",
				listed.toString().trim().replaceAll("\\R", " "));
	}
}
