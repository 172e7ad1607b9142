/*
 * Makes a Properties object keep its entries in a map the caller supplies, so iteration and
 * listing follow that map's order. Each entry method forwards to the map, and the synchronized
 * ones lock this object. keySet, entrySet and values hand out the map's own views. clone gives the
 * copy its own LinkedHashMap.
 */
package ca.ralvivio.util1;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Properties whose entries live in the map handed to the constructor, so loading, listing and
 * storing follow that map's order. Every method of Properties that reads or writes entries is
 * overridden, since Properties keeps a table of its own that would otherwise be used.
 */
public class CustomProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds every entry and is the caller's own map, not a copy, so a change made through either
	 * side is seen by both.
	 */
	private Map<Object, Object> map;

	public CustomProperties(final Map<Object, Object> map) {
		// A null map would fail only later, on the first call, so it is refused here with the
		// parameter name.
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
	public synchronized boolean containsValue(final Object value) {
		return map.containsValue(value);
	}

	@Override
	public synchronized boolean contains(final Object value) {
		// contains is the old Hashtable name for a value search, so it answers like containsValue.
		return map.containsValue(value);
	}

	@Override
	public synchronized void putAll(final Map<?, ?> t) {
		map.putAll(t);
	}

	@Override
	public synchronized Object getOrDefault(final Object key, final Object defaultValue) {
		return map.getOrDefault(key, defaultValue);
	}

	@Override
	public synchronized Object putIfAbsent(final Object key, final Object value) {
		return map.putIfAbsent(key, value);
	}

	@Override
	public synchronized boolean remove(final Object key, final Object value) {
		return map.remove(key, value);
	}

	@Override
	public synchronized boolean replace(final Object key, final Object oldValue, final Object newValue) {
		return map.replace(key, oldValue, newValue);
	}

	@Override
	public synchronized Object replace(final Object key, final Object value) {
		return map.replace(key, value);
	}

	@Override
	public synchronized Object computeIfAbsent(final Object key,
			final Function<? super Object, ?> mappingFunction) {
		return map.computeIfAbsent(key, mappingFunction);
	}

	@Override
	public synchronized Object computeIfPresent(final Object key,
			final BiFunction<? super Object, ? super Object, ?> remappingFunction) {
		return map.computeIfPresent(key, remappingFunction);
	}

	@Override
	public synchronized Object compute(final Object key,
			final BiFunction<? super Object, ? super Object, ?> remappingFunction) {
		return map.compute(key, remappingFunction);
	}

	@Override
	public synchronized Object merge(final Object key, final Object value,
			final BiFunction<? super Object, ? super Object, ?> remappingFunction) {
		return map.merge(key, value, remappingFunction);
	}

	@Override
	public synchronized void forEach(final BiConsumer<? super Object, ? super Object> action) {
		map.forEach(action);
	}

	@Override
	public synchronized void replaceAll(final BiFunction<? super Object, ? super Object, ?> function) {
		map.replaceAll(function);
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

	/**
	 * These three are not synchronized and return the map's live views. Changes made through a
	 * view change the properties, and iterating while another thread writes needs the caller's own
	 * locking.
	 */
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
		// The enumeration walks the live key set, so changing the map during an enumeration can
		// fail just as the map's iterator would.
		return Collections.enumeration(map.keySet());
	}

	@Override
	public synchronized Enumeration<Object> elements() {
		return Collections.enumeration(map.values());
	}

	@Override
	public Enumeration<?> propertyNames() {
		// Gives this map's keys only, with no defaults list merged in.
		return keys();
	}

	@Override
	public Set<String> stringPropertyNames() {
		// Keeps only entries whose key and value are both strings, in map order, and the returned
		// set cannot be changed. For example, a key a with value "1" is kept, but a key a with
		// Integer 1 is dropped.
		final Set<String> names = new LinkedHashSet<String>();
		for (final Map.Entry<Object, Object> e : entrySet()) {
			if (e.getKey() instanceof String && e.getValue() instanceof String)
				names.add((String) e.getKey());
		}
		return Collections.unmodifiableSet(names);
	}

	@Override
	public String getProperty(final String key) {
		final Object value = get(key);
		// A value that is not a string reads as null, and no defaults are consulted.
		return value instanceof String ? (String) value : null;
	}

	@Override
	public void list(final PrintStream out) {
		// The PrintWriter is flushed but not closed, so the caller's stream stays open.
		final PrintWriter writer = new PrintWriter(out);
		list(writer);
		writer.flush();
	}

	@Override
	public void list(final PrintWriter out) {
		out.println("-- listing properties --");
		for (final Map.Entry<Object, Object> e : entrySet()) {
			// Each entry is printed whole as key=value, in map order.
			out.println(e.getKey() + "=" + e.getValue());
		}
	}

	@Override
	public synchronized String toString() {
		return map.toString();
	}

	/** The copy gets a LinkedHashMap of its own, in this map's order. */
	@Override
	public synchronized Object clone() {
		// super.clone copies the fields, so without the next line the original and the copy would
		// share one map.
		final CustomProperties copy = (CustomProperties) super.clone();
		// The copy is always a LinkedHashMap, whatever type of map the original wraps.
		copy.map = new LinkedHashMap<Object, Object>(map);
		return copy;
	}

	@Override
	public synchronized boolean equals(final Object o) {
		// Equality and hashCode follow the wrapped map, so this object equals any map that holds
		// the same entries.
		return o == this || map.equals(o);
	}

	@Override
	public synchronized int hashCode() {
		return map.hashCode();
	}
}
