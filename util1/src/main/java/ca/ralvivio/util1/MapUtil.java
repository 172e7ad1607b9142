/*
 * Helpers that build a map from a flat key-value array and keep lists of values per key.
 */
package ca.ralvivio.util1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapUtil {
	
	/**
	 * Reads alternating keys and values, so asMap("a", 1, "b", 2) gives {a=1, b=2}. A null array
	 * returns null and an empty one returns an immutable empty map. An odd length or a null key
	 * throws, a non-String key fails the cast, and a repeated key keeps its last value.
	 */
	public static Map<String, Object> asMap(Object...objects) {
		if (objects == null) {
			return null;
		} else if (objects.length == 0) {
			return Collections.emptyMap();
		} else if (objects.length % 2 != 0) {
			throw new IllegalArgumentException("array must contains values by pair String, Object");
		} else {
			Map<String, Object> map = new HashMap<String, Object>(objects.length / 2);
			int i = 0;
			while (i < objects.length) {
				String key = (String)objects[i++];
				if (key == null) {
					throw new IllegalArgumentException("key cant be null");
				} else {
					Object value = objects[i++];
					map.put(key, value);
				}
			}
			return map;
		}
	}

	
	/**
	 * Creates the key's list on first use, then appends the value.
	 */
	public static <K,V> void putIntoList(final Map<K, List<V>> map, K k, V v) {
		List<V> list = map.get(k);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(k, list);
		}
		list.add(v);
	}
	
}
