/*
 * The default constructor hands CustomProperties a LinkedHashMap, which iterates in insertion
 * order.
 */
package ca.ralvivio.util1;

import java.util.LinkedHashMap;

public class LinkedProperties extends CustomProperties {

	private static final long serialVersionUID = 1L;

	public LinkedProperties(final LinkedProperties properties) {
		super(properties);
	}

	public LinkedProperties() {
		super(new LinkedHashMap<Object, Object>());
	}
}
