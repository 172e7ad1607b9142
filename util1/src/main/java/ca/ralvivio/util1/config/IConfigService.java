/*
 * Lets keys ask a service for their typed value, unchecked or checked.
 */
package ca.ralvivio.util1.config;

public interface IConfigService {
	<T> T getProperty(ConfigKey<T> key);

	<T> T getCheckedProperty(ConfigKey<T> key) throws ConfigurationException;
}
