package ca.ralvivio.util1.date;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;

/**
 * A day of the calendar, with no time and no time zone. The month runs from 1 to 12. Stored as
 * yyyy-MM-dd.
 */
public class LocalDate implements IRelativeDate, Serializable {

	private static final long serialVersionUID = 1L;

	private static final String HYPHEN_PATTERN = "yyyy-MM-dd";

	final int year;
	final int month;
	final int day;

	public LocalDate(final int year, final int month, final int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * The day the calendar shows in its own time zone.
	 */
	public static LocalDate fromCalendar(final Calendar c) {
		return new LocalDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	public String formatHyphen() {
		return LocalDateFormat.format(this, HYPHEN_PATTERN);
	}

	@Override
	public LocalDate toAbsoluteDate() {
		return this;
	}

	@Override
	public String store() {
		return formatHyphen();
	}

	/**
	 * @return {@code null} if s is not a real date written yyyy-MM-dd
	 */
	public static LocalDate restore(final String s) {
		try {
			return LocalDateFormat.parse(s, HYPHEN_PATTERN);
		} catch (final ParseException e) {
			return null;
		}
	}
}
