/*
 * Reads a configuration entry as text, with blank text treated as absent. Non-string values are
 * turned into text with String.valueOf, so an Integer 42 gives "42". The checked read also rejects
 * a blank result.
 */
package ca.ralvivio.util1.config;

import ca.ralvivio.util1.StringUtils;

public class StringConfigKey extends ConfigKey<String> {

	public StringConfigKey(final String... keys) {
		super(keys);
	}

	@Override
	public StringConfigKey setDefaultValue(final String value) {
		return (StringConfigKey) super.setDefaultValue(value);
	}

	@Override
	protected String convertFoundValueToT(final Object value) {
		if (value == null)
			return getDefaultValue();
		if (value instanceof String) {
			final String s = (String) value;
			if (StringUtils.isBlank(s))
				return getDefaultValue();
			return s;
		}
		return String.valueOf(value);
	}

	@Override
	String getCheckedProperty() throws ConfigurationException {
		final String s = getProperty();
		// A blank result fails even when it comes from a blank default, not only from the map.
		if (StringUtils.isBlank(s))
			throw new ConfigurationException(getKey()
					+ " string config key cannot be empty");
		return s;
	}

}
