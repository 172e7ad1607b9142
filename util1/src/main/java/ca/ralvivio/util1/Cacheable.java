/*
 * Declares a single operation, clearCache, with no arguments and no result.
 */
package ca.ralvivio.util1;

public interface Cacheable {

	public void clearCache();
}
