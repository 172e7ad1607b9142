package ca.ralvivio.util1.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Numeric {@link SimpleDateFormat} patterns for {@link LocalDate}, in the root locale, so the text
 * has Gregorian years and ASCII digits whatever {@link LocaleProvider} gives. The day is handled in
 * UTC, so no time zone can move it.
 */
public final class LocalDateFormat {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private LocalDateFormat() {
		throw new UnsupportedOperationException();
	}

	public static String format(final LocalDate date, final String pattern) {
		final Calendar c = new GregorianCalendar(UTC);
		c.clear();
		c.set(date.year, date.month - 1, date.day);
		return newFormat(pattern).format(c.getTime());
	}

	/**
	 * Strict: the whole of s must match pattern and name a real day. Fields the pattern lacks take
	 * their first value, so "yyyy-MM" gives the first day of the month.
	 */
	public static LocalDate parse(final String s, final String pattern) throws ParseException {
		final SimpleDateFormat format = newFormat(pattern);
		final ParsePosition position = new ParsePosition(0);
		final Date date = format.parse(s, position);
		if (date == null || position.getIndex() != s.length())
			throw new ParseException("Unparseable date \"" + s + "\" for pattern " + pattern,
					Math.max(position.getErrorIndex(), position.getIndex()));
		final Calendar c = new GregorianCalendar(UTC);
		c.setTime(date);
		return LocalDate.fromCalendar(c);
	}

	private static SimpleDateFormat newFormat(final String pattern) {
		final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
		format.setLenient(false);
		format.setTimeZone(UTC);
		return format;
	}
}
