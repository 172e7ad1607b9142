/*
 * Eager singleton that forwards log calls to a java.util.logging Logger named after Config.
 */
package ca.ralvivio.util1.http.download;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Config {
	private static final Logger logger = Logger.getLogger(Config.class.getName());
	private static Config instance = new Config();
	public static Config getInstance() {
		return instance;
	}
	public void log(Level level, String message, Throwable e) {
		logger.log(level, message, e);
	}
	public void log(Level level, String message) {
		logger.log(level, message);
	}
	public void log(Level level, Throwable e) {
		// Logs the Throwable with an empty message.
		logger.log(level, "", e);
	}
}
