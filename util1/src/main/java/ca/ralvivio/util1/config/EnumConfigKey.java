/*
 * Reads a configuration entry as a constant of a given enum class, accepting an enum value
 * directly or its name as text. Only one key name is taken, so it has no older fallback names.
 * Text is matched first in upper case and then exactly as written; anything else is logged and
 * replaced by the default.
 */
package ca.ralvivio.util1.config;

import ca.ralvivio.util1.StringUtils;

import java.util.logging.Logger;

public class EnumConfigKey<T extends Enum<T>> extends ConfigKey<T> {

	private static final Logger logger = Logger.getLogger(EnumConfigKey.class
			.getName());

	private Class<T> enumClass;

	public EnumConfigKey(final String key, final Class<T> enumClass) {
		super(key);
		this.enumClass = enumClass;
	}

	@Override
	public EnumConfigKey<T> setDefaultValue(final T value) {
		return (EnumConfigKey<T>) super.setDefaultValue(value);
	}

	@Override
	protected T convertFoundValueToT(final Object value) {
		if (value == null)
			return getDefaultValue();
		// A value already of the enum type is returned unchanged.
		if (enumClass.isAssignableFrom(value.getClass()))
			return (T) value;

		if (value instanceof String) {
			final String s = (String) value;
			if (StringUtils.isBlank(s))
				return getDefaultValue();
			// For enum constant RED, the text "red" matches here; a constant named Mixed fails as
			// "MIXED" and is found by the exact attempt below.
			try {
				return Enum.valueOf(enumClass, s.toUpperCase());
			} catch (final Exception e1) {

			}
			try {
				return Enum.valueOf(enumClass, s);
			} catch (final Exception e) {

			}
		}
		// Reached for non-text values and for text matching neither attempt.
		logger.severe("invalid value type for property with key " + this
				+ ". expected enum value of type " + enumClass.getName()
				+ " was " + value.getClass().getName()
				+ ". using default value.");
		return getDefaultValue();
	}

}
