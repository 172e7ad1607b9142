package ca.ralvivio.util1.config;

/**
 * A config value is missing or unusable.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(final String message) {
		super(message);
	}
}
