package ca.ralvivio.util1.date;

import java.text.ParseException;
import java.util.Comparator;

/**
 * A date whose day, or month and day, is not known. Stored as P followed by the known parts with
 * hyphens: P2024-03-15, P2024-03 or P2024.
 */
public class PartialDate implements IPartialDate {

	private static final long serialVersionUID = 1L;

	private static final String STORE_PREFIX = "P";
	/** The pattern for 1, 2 or 3 known parts. */
	private static final String[] PATTERNS = { "yyyy", "yyyy-MM", "yyyy-MM-dd" };
	private static final Comparator<Integer> NULLS_FIRST = Comparator.nullsFirst(Comparator.naturalOrder());

	private final Integer year;
	private final Integer month;
	private final Integer day;

	public PartialDate(final Integer year, final Integer month, final Integer day) {
		if (year == null)
			throw new NullPointerException("year");
		if (month == null && day != null)
			throw new IllegalArgumentException("a day needs a month");
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public Integer getYear() {
		return year;
	}

	@Override
	public Integer getMonth() {
		return month;
	}

	@Override
	public Integer getDay() {
		return day;
	}

	@Override
	public String formatHyphen() {
		return format(DateUtil.DTOC_SEP);
	}

	@Override
	public String formatSlash() {
		return format("/");
	}

	private String format(final String sep) {
		final StringBuilder b = new StringBuilder(String.format("%04d", year));
		if (month != null)
			b.append(sep).append(String.format("%02d", month));
		if (day != null)
			b.append(sep).append(String.format("%02d", day));
		return b.toString();
	}

	@Override
	public boolean isComplete() {
		return month != null && day != null;
	}

	@Override
	public boolean before(final IPartialDate otherDate) {
		return compareTo(otherDate) < 0;
	}

	@Override
	public boolean after(final IPartialDate otherDate) {
		return compareTo(otherDate) > 0;
	}

	/**
	 * By year, then month, then day; an unknown part comes first.
	 */
	@Override
	public int compareTo(final IPartialDate o) {
		int c = NULLS_FIRST.compare(year, o.getYear());
		if (c == 0)
			c = NULLS_FIRST.compare(month, o.getMonth());
		if (c == 0)
			c = NULLS_FIRST.compare(day, o.getDay());
		return c;
	}

	/**
	 * The first day of what is known.
	 */
	@Override
	public LocalDate toAbsoluteDate() {
		return new LocalDate(year, month == null ? 1 : month, day == null ? 1 : day);
	}

	@Override
	public String store() {
		return STORE_PREFIX + formatHyphen();
	}

	/**
	 * @return {@code null} if s is not a partial date as store() writes it
	 */
	public static PartialDate restore(final String s) {
		if (!s.startsWith(STORE_PREFIX))
			return null;
		final String text = s.substring(STORE_PREFIX.length());
		final int parts = text.split(DateUtil.DTOC_SEP, -1).length;
		if (parts > PATTERNS.length)
			return null;
		try {
			final LocalDate date = LocalDateFormat.parse(text, PATTERNS[parts - 1]);
			return new PartialDate(date.year, parts > 1 ? date.month : null, parts > 2 ? date.day : null);
		} catch (final ParseException e) {
			return null;
		}
	}
}
