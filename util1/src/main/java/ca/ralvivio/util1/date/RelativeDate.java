package ca.ralvivio.util1.date;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A date counted in days from today, so its absolute date moves with the current day. Stored as
 * T followed by the signed number of days: T+0 is today, T-1 yesterday.
 */
public class RelativeDate implements IRelativeDate, Serializable {

	private static final long serialVersionUID = 1L;

	private static final String STORE_PREFIX = "T";

	private final int days;

	public RelativeDate(final int days) {
		this.days = days;
	}

	/**
	 * Today in the current time zone, moved by the number of days.
	 */
	@Override
	public LocalDate toAbsoluteDate() {
		final Calendar c = DateUtil.newCalendar();
		c.add(Calendar.DATE, days);
		return LocalDate.fromCalendar(c);
	}

	@Override
	public String store() {
		return STORE_PREFIX + (days < 0 ? "" : "+") + days;
	}

	/**
	 * @return {@code null} if s is not a relative date as store() writes it
	 */
	public static RelativeDate restore(final String s) {
		if (!s.startsWith(STORE_PREFIX))
			return null;
		try {
			return new RelativeDate(Integer.parseInt(s.substring(STORE_PREFIX.length())));
		} catch (final NumberFormatException e) {
			return null;
		}
	}
}
