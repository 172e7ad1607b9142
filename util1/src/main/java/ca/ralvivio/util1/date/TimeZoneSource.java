package ca.ralvivio.util1.date;

import java.util.TimeZone;

/**
 * Where {@link TimeZoneProvider} takes the current {@link TimeZone} from.
 */
public interface TimeZoneSource {
	public TimeZone get();

	public void set(TimeZone timeZone);

	/**
	 * Back to the default time zone.
	 */
	public void reset();
}
