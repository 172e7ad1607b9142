package ca.ralvivio.util1.date;

import java.util.TimeZone;

/**
 * The current {@link TimeZone}, answered by a {@link GlobalTimeZoneStrategy} on the JVM default.
 */
public final class TimeZoneProvider {

	private static final TimeZoneSource source = new GlobalTimeZoneStrategy();

	private TimeZoneProvider() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The strategy itself, to set or reset the time zone.
	 */
	public static TimeZoneSource getSource() {
		return source;
	}

	public static TimeZone getTimeZone() {
		return source.get();
	}
}
