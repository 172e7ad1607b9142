package ca.ralvivio.util1;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Properties whose entries live in the map handed to the constructor, so loading, listing and
 * storing follow that map's order.
 */
public class CustomProperties extends Properties {

	private static final long serialVersionUID = 1L;

	private final Map<Object, Object> map;

	public CustomProperties(final Map<Object, Object> map) {
		if (map == null)
			throw new NullPointerException("map");
		this.map = map;
	}

	@Override
	public synchronized Object put(final Object key, final Object value) {
		return map.put(key, value);
	}

	@Override
	public synchronized Object get(final Object key) {
		return map.get(key);
	}

	@Override
	public synchronized Object remove(final Object key) {
		return map.remove(key);
	}

	@Override
	public synchronized boolean containsKey(final Object key) {
		return map.containsKey(key);
	}

	@Override
	public synchronized int size() {
		return map.size();
	}

	@Override
	public synchronized boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public synchronized void clear() {
		map.clear();
	}

	@Override
	public Set<Object> keySet() {
		return map.keySet();
	}

	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		return map.entrySet();
	}

	@Override
	public Collection<Object> values() {
		return map.values();
	}

	@Override
	public synchronized Enumeration<Object> keys() {
		return Collections.enumeration(map.keySet());
	}

	@Override
	public synchronized Enumeration<Object> elements() {
		return Collections.enumeration(map.values());
	}

	@Override
	public Enumeration<?> propertyNames() {
		return keys();
	}

	@Override
	public String getProperty(final String key) {
		final Object value = get(key);
		return value instanceof String ? (String) value : null;
	}

	@Override
	public void list(final PrintStream out) {
		out.println("-- listing properties --");
		for (final Map.Entry<Object, Object> e : entrySet()) {
			out.println(e.getKey() + "=" + e.getValue());
		}
	}

	@Override
	public synchronized String toString() {
		return map.toString();
	}
}
