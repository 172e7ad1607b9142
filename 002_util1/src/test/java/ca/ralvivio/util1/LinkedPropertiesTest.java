package ca.ralvivio.util1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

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
		p.put("mu", 6);
		assertNull(p.getProperty("mu"));
		p.remove("mu");

		final StringWriter stored = new StringWriter();
		p.store(stored, null);
		assertEquals("zeta=1 alpha=2 beta=4 gamma=5", stored.toString().replaceAll("#.*\\R", "").trim().replaceAll("\\R", " "));

		final ByteArrayOutputStream listed = new ByteArrayOutputStream();
		p.list(new PrintStream(listed, true));
		assertEquals("-- listing properties -- zeta=1 alpha=2 beta=4 gamma=5", listed.toString().trim().replaceAll("\\R", " "));

		final LinkedProperties view = new LinkedProperties(p);
		view.setProperty("last", "7");
		assertEquals("7", p.getProperty("last"));
	}
}
