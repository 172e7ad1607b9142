/*
 * Reads a configuration entry as a Boolean, turning Boolean, Number and String values into true or
 * false. The shared lookup in the base class finds the raw value, then calls convertFoundValueToT
 * here. Numbers count as true when their int part is non-zero. Non-numeric text goes to
 * Boolean.valueOf, so only "true" in any case gives true.
 */
package ca.ralvivio.util1.config;

import ca.ralvivio.util1.StringUtils;

import java.util.logging.Logger;

import org.apache.commons.lang.math.NumberUtils;

public class BooleanConfigKey extends ConfigKey<Boolean> {

	private static final Logger logger = Logger
			.getLogger(BooleanConfigKey.class.getName());

	public BooleanConfigKey(final String... keys) {
		super(keys);
	}

	@Override
	public BooleanConfigKey setDefaultValue(final Boolean value) {
		return (BooleanConfigKey) super.setDefaultValue(value);
	}

	@Override
	protected Boolean convertFoundValueToT(final Object value) {
		if (value == null)
			return getDefaultValue();
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Number)
			return ((Number) value).intValue() != 0;
		if (value instanceof String) {
			final String s = (String) value;
			if (StringUtils.isBlank(s))
				return getDefaultValue();
			// Numeric text, such as "0.5" or "0x1F", is read as the Number it holds, as above.
			if (NumberUtils.isNumber(s)) {
				return convertFoundValueToT(NumberUtils.createNumber(s));
			}
			// Any non-numeric text other than "true" in some letter case, such as "yes" or "on",
			// yields false rather than the default.
			return Boolean.valueOf(s);
		}
		// Values of any other type are logged and replaced by the default.
		logger.severe("invalid value type for property with key " + this
				+ ". expected boolean was " + value.getClass().getName()
				+ ". using default value.");
		return getDefaultValue();
	}

	@Override
	Boolean getCheckedProperty() throws ConfigurationException {
		final Boolean b = getProperty();
		// This overrides the base check only to give a boolean-specific message.
		if (b == null)
			throw new ConfigurationException(getKey()
					+ " boolean config key cannot be null");
		return b;
	}
}
