/*
 * Loads a Properties object from a JNDI name into a shared map and answers typed lookups for
 * ConfigKey objects against it. init records the JNDI name and a class holding public static keys,
 * loads, then reads every such key once to log missing, renamed or badly typed entries. Each
 * lookup first binds the current map to the key for the calling thread, then asks the key for its
 * value.
 */
package ca.ralvivio.util1.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;

public class ConfigService implements IConfigService {

	private static final Logger logger = Logger.getLogger(ConfigService.class
			.getName());
	/**
	 * Replaced wholesale on reload rather than edited, so readers see either the old map or the
	 * fully built new one.
	 */
	private volatile ConcurrentHashMap<Object, Object> properties = new ConcurrentHashMap<>();
	private String jndiName;
	private Class<?> configClass;

	public void init(final String jndiName, final Class<?> configClass) {
		this.jndiName = jndiName;
		this.configClass = configClass;
		loadConfig();
		validConfig();
	}

	public void destroy() {

	}

	protected void validConfig() {
		logger.info("Validating ... " + jndiName);
		try {
			final List<ConfigKey<?>> keys = listConfigKeys(configClass);
			for (final ConfigKey<?> key : keys) {
				// Reading each key runs its lookup and conversion, which logs problems; the values
				// themselves are discarded.
				getProperty(key);
			}
		} catch (final Exception e) {
			logger.log(Level.SEVERE, "Validation failed " + jndiName, e);
		}
	}

	@Override
	public <T> T getProperty(final ConfigKey<T> key) {
		// Binding before reading is needed because the key reads whatever map its thread-local
		// holds; after a reload this picks up the new map.
		key.setProperties(properties);
		return key.getProperty();
	}

	@Override
	public <T> T getCheckedProperty(final ConfigKey<T> key)
			throws ConfigurationException {
		key.setProperties(properties);
		return key.getCheckedProperty();
	}

	public void loadConfig() {
		try {
			logger.info("Loading config file from jndi context " + jndiName);
			InitialContext initialContext = null;
			try {
				initialContext = new InitialContext();
			} catch (final Exception e) {
				// If no context can be made, the old map stays in use, initially empty.
				logger.log(Level.SEVERE,
						"Failed to load config file from jndi context "
								+ jndiName, e);
			}
			if (initialContext != null) {
				try {
					final Properties config = (Properties) initialContext
							.lookup(jndiName);
					// The new map is filled completely before it is published to the field.
					final ConcurrentHashMap<Object, Object> map = new ConcurrentHashMap<>();
					for (final Map.Entry<Object, Object> e : config.entrySet()) {
						map.put(e.getKey(), e.getValue());
					}
					properties = map;
				} finally {
					initialContext.close();
				}
			}

		} catch (final Exception e) {
			logger.log(Level.SEVERE, "Failed to load config", e);
		}
	}

	/**
	 * Only fields declared on the class itself are scanned, not inherited ones; static public
	 * fields whose value is not a ConfigKey, or is null, are skipped.
	 */
	public static List<ConfigKey<?>> listConfigKeys(final Class<?> c)
			throws Exception {

		final List<ConfigKey<?>> list = new ArrayList<>();

		final Field[] declaredFields = c.getDeclaredFields();
		for (final Field field : declaredFields) {
			if (field != null) {
				final int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers)
						&& Modifier.isPublic(modifiers)) {
					// A null target works because only static fields reach this call.
					final Object value = field.get(null);
					if (value instanceof ConfigKey<?>) {
						list.add((ConfigKey<?>) value);
					}
				}
			}
		}
		return list;
	}

}
