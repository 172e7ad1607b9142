/*
 * Reads a configuration entry as an Integer from a Number or numeric text. Numbers are cut to
 * their int part, and numeric text is parsed into a Number and run through the same path.
 * Non-numeric text and other types are logged and replaced by the default.
 */
package ca.ralvivio.util1.config;

import ca.ralvivio.util1.StringUtils;

import java.util.logging.Logger;

import org.apache.commons.lang.math.NumberUtils;

public class IntegerConfigKey extends ConfigKey<Integer> {

	private static final Logger logger = Logger
			.getLogger(IntegerConfigKey.class.getName());

	public IntegerConfigKey(final String... keys) {
		super(keys);
	}

	@Override
	public IntegerConfigKey setDefaultValue(final Integer value) {
		return (IntegerConfigKey) super.setDefaultValue(value);
	}

	@Override
	protected Integer convertFoundValueToT(final Object value) {
		if (value == null)
			return getDefaultValue();
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value instanceof String) {
			final String s = (String) value;
			if (StringUtils.isBlank(s))
				return getDefaultValue();
			// Text such as "3.9" becomes a Float and then 3 through the Number case.
			if (NumberUtils.isNumber(s)) {
				return convertFoundValueToT(NumberUtils.createNumber(s));
			}
		}
		// Non-numeric text also ends here, since the String branch returns only for blank or
		// numeric text.
		logger.severe("invalid value type for property with key " + this
				+ ". expected integer type but was "
				+ value.getClass().getName() + ". using default value. "
				+ getDefaultValue());
		return getDefaultValue();

	}

}
