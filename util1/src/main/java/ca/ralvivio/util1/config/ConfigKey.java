/*
 * Holds one named configuration entry with a typed default, finds its raw value in a per-thread
 * property map and converts it through the subclass's convertFoundValueToT. A service must bind
 * the map with setProperties on the same thread before getProperty or getCheckedProperty is
 * called. The first key is the current name and any later keys are older names tried in order when
 * it is absent. Keys compare equal by class and current name alone.
 */
package ca.ralvivio.util1.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public abstract class ConfigKey<T> {

	private static final Logger logger = Logger.getLogger(ConfigKey.class
			.getName());

	private String key;
	private List<String> deprecatedKeys;
	private T defaultValue;

	/**
	 * Each thread sees only the map it last bound, so concurrent callers using different maps do
	 * not disturb each other; an unbound thread sees an empty map.
	 */
	private final ThreadLocal<Map<Object, Object>> properties;

	public ConfigKey(final String... keys) {
		if ((keys == null) || (keys.length == 0))
			throw new IllegalArgumentException("keys is null or empty");
		// For new IntegerConfigKey("db.port", "port"), "db.port" is the current name and "port" is
		// an older fallback.
		key = keys[0];
		deprecatedKeys = new ArrayList<>();
		for (int i = 1; i < keys.length; i++) {
			deprecatedKeys.add(keys[i]);
		}
		properties = new ThreadLocal<>();
	}

	public ConfigKey<T> setDefaultValue(final T value) {
		defaultValue = value;
		return this;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	/**
	 * The caller's fallback applies whenever the result is null, which includes a key missing from
	 * the map while the key's own default is null.
	 */
	T getProperty(final T defaultValue) {
		final T v = getProperty();
		if (v == null)
			return defaultValue;
		return v;
	}

	/**
	 * Only a null result fails; subclasses may tighten this.
	 */
	T getCheckedProperty() throws ConfigurationException {
		final T t = getProperty();
		if (t == null)
			throw new ConfigurationException(getKey()
					+ " config key cannot be null");
		return t;
	}

	public T getCheckedProperty(final IConfigService configService)
			throws ConfigurationException {
		return configService.getCheckedProperty(this);
	}

	public T getProperty(final IConfigService configService) {
		return configService.getProperty(this);
	}

	void setProperties(final Map<Object, Object> properties) {
		this.properties.set(properties);
	}

	Map<Object, Object> getProperties() {
		final Map<Object, Object> map = properties.get();
		return (map == null) ? Collections.emptyMap() : map;
	}

	T getProperty() {

		final Map<Object, Object> map = getProperties();
		if (map == null)
			throw new IllegalStateException(
					"properties is not set. properties should be set before using a get*Property method. ");
		Object foundKey = null;
		Object foundValue = null;
		// The current name wins whenever the map contains it, and older names are not looked at.
		if (!map.containsKey(key)) {
			// Older names are checked in constructor order and the first one present is used, e.g.
			// with only "port" in the map the value under "port" is taken and a deprecation
			// warning is logged.
			for (final String dkey : deprecatedKeys) {
				if (map.containsKey(dkey)) {
					foundKey = dkey;
					foundValue = map.get(dkey);
					break;
				}
			}
		} else {
			foundKey = key;
			foundValue = map.get(key);
		}
		if (foundKey == null)
			logger.severe("property with key " + key + " not found in config.");
		else if (!key.equals(foundKey))
			logger.warning("property with key " + foundKey
					+ " is deprecated. use key " + key + " instead.");
		// A missing key or a null stored value gives the default without calling the converter.
		if (foundValue == null)
			return defaultValue;
		return convertFoundValueToT(foundValue);
	}

	protected abstract T convertFoundValueToT(Object value);

	public String getKey() {
		return key;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the current name is hashed, consistent with equals ignoring older names and the
		// default.
		result = (prime * result) + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ConfigKey other = (ConfigKey) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ConfigKey [key=" + key + ", deprecatedKeys=" + deprecatedKeys
				+ ", defaultValue=" + defaultValue + "]";
	}
}
