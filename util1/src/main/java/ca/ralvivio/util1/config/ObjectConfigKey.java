/*
 * Hands back the stored value as it is, with no type conversion, whatever its class.
 */
package ca.ralvivio.util1.config;

public class ObjectConfigKey extends ConfigKey<Object> {

	public ObjectConfigKey(final String... keys) {
		super(keys);
	}

	@Override
	protected Object convertFoundValueToT(final Object foundValue) {
		// Only non-null values arrive here, since the base lookup returns the default for null.
		return foundValue;
	}

	@Override
	public ObjectConfigKey setDefaultValue(final Object value) {
		return (ObjectConfigKey) super.setDefaultValue(value);
	}

	@Override
	public Object getDefaultValue() {
		return super.getDefaultValue();
	}

}
