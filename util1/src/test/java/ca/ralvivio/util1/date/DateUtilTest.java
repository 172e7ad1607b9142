/*
 * Exercises DateUtil's conversions between calendars, epoch milliseconds and text, its strict
 * parsers, its minute-of-day and month/year arithmetic, localized month and day names, and the
 * stored-text round trip of the date kinds that implement IRelativeDate. Several tests change the
 * process-wide locale and time zone through the LocaleProvider and TimeZoneProvider sources. The
 * after-each hook puts both back, so each test starts from the same defaults whatever order JUnit
 * runs them in.
 */
package ca.ralvivio.util1.date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.ralvivio.util1.Messages;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DateUtilTest {

	private static final TimeZone MONTREAL = TimeZone.getTimeZone("America/Montreal");

	@AfterEach
	void resetProviders() {
		// Both sources are shared static state; without this reset a locale or zone set by one
		// test would change the expected text in the next.
		LocaleProvider.getSource().reset();
		TimeZoneProvider.getSource().reset();
	}

	/**
	 * Month is zero-based as in Calendar, so callers pass Calendar.MARCH and the like; seconds
	 * stay zero.
	 */
	private static Calendar calendar(int year, int month, int day, int hour, int minute) {
		final Calendar c = new GregorianCalendar(year, month, day, hour, minute);
		// A non-zero millisecond makes the millisecond fields visible: it shows up as 042 in the
		// data string and the milli format, and lets the midnight test see that it is cleared.
		c.set(Calendar.MILLISECOND, 42);
		return c;
	}

	@Test
	void conversionsAndFormats() {
		final Calendar c = calendar(2024, Calendar.MARCH, 5, 13, 7);
		assertEquals("2024-03-05", DateUtil.dtoc(c));
		assertEquals("", DateUtil.dtoc((Calendar) null));
		assertEquals("20240305", DateUtil.dtos(c));
		// With a length of 6 the test expects the last six digits of the yyyyMMdd form, dropping
		// the century, so 20240305 becomes 240305.
		assertEquals("240305", DateUtil.dtos(c, 6));
		assertEquals("20240305130700042", DateUtil.calendarToDataString(c));
		assertEquals("2024/03/05 13:07", DateUtil.calendarToFormatedStringDateTime(c));
		assertEquals("2024/03/05 13:07:00:042", DateUtil.calendarToFormatedStringDateTimeMilli(c));
		assertEquals("2024-03-05", DateUtil.dataStringToFormatedStringDateDash("20240305"));
		assertEquals("2024-03-05: 13H07", DateUtil.ttoc(c.getTimeInMillis()));
		// The two flags give a compact yyyyMMddHHmmss form with seconds and no separators, in
		// place of the default "2024-03-05: 13H07".
		assertEquals("20240305130700", DateUtil.ttoc(c.getTimeInMillis(), false, true));
		assertEquals("2024/03/05", DateUtil.format(new LocalDate(2024, 3, 5)));
		assertEquals("", DateUtil.format((Long) null, "yyyy"));

		// In UTC, 86 400 000 ms is exactly one day after the epoch, so both formatters must give 2
		// January 1970 at 00:00; in another zone the result could shift.
		TimeZoneProvider.getSource().set(TimeZone.getTimeZone("UTC"));
		assertEquals("1970-01-02 00:00", DateUtil.format(86_400_000L, "yyyy-MM-dd HH:mm"));
		assertEquals("1970-01-02", DateUtil.dtoc(86_400_000L));
	}

	@Test
	void parsingIsStrict() {
		final Calendar c = DateUtil.ctod("2024/03/05");
		assertEquals("2024-03-05", DateUtil.dtoc(c));
		// Month 13 yields null instead of rolling over into the next year, and a string without
		// slashes is rejected as well.
		assertNull(DateUtil.ctod("2024-13-05"));
		assertNull(DateUtil.ctod("20240305"));
		assertEquals("2024-03-05", DateUtil.dtoc(DateUtil.stod("202403051307")));
		// Blank input is expected to give null rather than throw.
		assertNull(DateUtil.stod(" "));
		assertEquals(13, DateUtil.dataStringToCalendar("202403051307").get(Calendar.HOUR_OF_DAY));
		// Same 13:07 input as the line above, but the midnight variant drops the time, so the hour
		// of day is 0.
		assertEquals(0, DateUtil.dataStringToCalendarAtMidnight("202403051307").get(Calendar.HOUR_OF_DAY));
	}

	@Test
	void timesOfDay() {
		// 1505 minutes is 25 h 05 min, and the expected "01:05" shows the result wraps past a day;
		// 1440 on the next line stays "2400", and a null separator leaves the digits joined.
		assertEquals("01:05", DateUtil.convertTimeToString(1505, ':'));
		assertEquals("2400", DateUtil.convertTimeToString(24 * 60, null));
		// A negative count wraps backwards: -30 minutes gives 23:30.
		assertEquals("23:30", DateUtil.mtos(-30, ':'));
		assertEquals("", DateUtil.mtos(null, ':'));
		final Calendar c = calendar(2024, Calendar.MARCH, 5, 13, 7);
		final Calendar midnight = DateUtil.getTimeAtMidnight(c);
		// The sum of hour, minute and millisecond is zero only if each field is cleared; the next
		// line checks that the input calendar kept its 13 h.
		assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE) + midnight.get(Calendar.MILLISECOND));
		assertEquals(13, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(midnight.getTimeInMillis(), DateUtil.getTimeAtMidnight(c.getTimeInMillis()).getTimeInMillis());
	}

	@Test
	void monthsAndYearsBetween() {
		// Counting from 15 October 2023, three whole months have passed by 20 January 2024, only
		// two by 10 January because the 15th is not reached, and eleven by 10 October 2024.
		final Calendar small = calendar(2023, Calendar.OCTOBER, 15, 0, 0);
		assertEquals(3, DateUtil.nbMonthBetween(small, calendar(2024, Calendar.JANUARY, 20, 0, 0)));
		assertEquals(2, DateUtil.nbMonthBetween(small, calendar(2024, Calendar.JANUARY, 10, 0, 0)));
		assertEquals(11, DateUtil.nbMonthBetween(small, calendar(2024, Calendar.OCTOBER, 10, 0, 0)));
		// Years work the same way: a year is counted only once the day of the month reaches the
		// 15th.
		assertEquals(0, DateUtil.nbYearsBetween(small, calendar(2024, Calendar.OCTOBER, 14, 0, 0)));
		assertEquals(1, DateUtil.nbYearsBetween(small, calendar(2024, Calendar.OCTOBER, 15, 0, 0)));
		assertThrows(IllegalArgumentException.class, () -> DateUtil.nbYearsBetween(null, small));
	}

	@Test
	void parseLocale() {
		assertEquals(Locale.CANADA_FRENCH, DateUtil.parseLocale("fr_CA"));
		// A lower-case country part is not taken as a country, so only the language remains; an
		// unknown language or the four-part string gives null.
		assertEquals(new Locale("fr"), DateUtil.parseLocale("fr_ca"));
		assertNull(DateUtil.parseLocale("xx_CA"));
		assertNull(DateUtil.parseLocale("fr_CA_a_b"));
	}

	@Test
	void namesFollowTheLocale() {
		LocaleProvider.getSource().set(Locale.CANADA_FRENCH);
		assertTrue(LocaleProvider.isFrench());
		// Month and day indexes start at zero: 7 is August, 0 is Sunday and 6 is Saturday; 12 is
		// out of range and throws.
		assertEquals("Août", DateUtil.toMonthString(7));
		assertEquals("Dim", DateUtil.toDayWeekString(0, true));
		assertEquals("Samedi", DateUtil.toDayWeekString(6, false));
		assertEquals("Lundi", DayOfWeek.MONDAY.toString());

		LocaleProvider.getSource().set(Locale.US);
		assertEquals("December", DateUtil.toMonthString(11));
		assertEquals("Wed", DateUtil.toDayWeekString(3, true));
		assertEquals("Friday", DayOfWeek.FRIDAY.toString());
		assertThrows(IllegalArgumentException.class, () -> DateUtil.toMonthString(12));

		// An unknown key comes back wrapped in exclamation marks, and getString2 takes its
		// language from its second argument instead of the provider, here French.
		assertEquals("!NOPE!", Messages.getString("NOPE"));
		assertEquals("May", Messages.getString("MAI", "unused"));
		assertEquals("Mai", Messages.getString2("MAI", Messages.FR));
	}

	@Test
	void storedDatesComeBackAsTheSameKind() {
		final LocalDate local = new LocalDate(2024, 2, 29);
		final PartialDate month = new PartialDate(2024, 3, null);
		final PartialDate year = new PartialDate(1999, null, null);
		final PartialDate complete = new PartialDate(2024, 2, 29);
		final RelativeDate relative = new RelativeDate(-3);
		// Each kind must rebuild as the same class and store the same text, so store and
		// restoreDate stay inverse for all five.
		for (IRelativeDate date : new IRelativeDate[] { local, month, year, complete, relative }) {
			final IRelativeDate restored = DateUtil.restoreDate(date.store());
			assertSame(date.getClass(), restored.getClass());
			assertEquals(date.store(), restored.store());
		}
		assertEquals("2024-02-29", local.store());
		assertEquals("P2024-03", month.store());
		assertEquals("T-3", relative.store());
		// Text that names an impossible date, an impossible month, a non-numeric offset or nothing
		// at all restores to null.
		assertNull(DateUtil.restoreDate("2023-02-29"));
		assertNull(DateUtil.restoreDate("P2024-13"));
		assertNull(DateUtil.restoreDate("T+x"));
		assertNull(DateUtil.restoreDate(""));
	}

	@Test
	void parsesInTheProvidersZoneAndStoresTheSameTextInEveryLocale() {
		final TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
		// Chooses a provider zone whose raw offset differs from the JVM default, so parsing in the
		// default zone instead of the provider's would shift the printed times.
		final boolean defaultIsTokyo = TimeZone.getDefault().getRawOffset() == tokyo.getRawOffset();
		TimeZoneProvider.getSource().set(defaultIsTokyo ? TimeZone.getTimeZone("America/Halifax") : tokyo);
		assertEquals("2008/02/29 00:00", DateUtil.calendarToFormatedStringDateTime(DateUtil.stod("20080229")));
		assertEquals("2031/07/04 12:30", DateUtil.calendarToFormatedStringDateTime(DateUtil.stod("203107041230")));
		assertEquals("1999-12-31", DateUtil.dtoc(DateUtil.ctod("1999/12/31")));

		// Java gives th_TH a Buddhist-era calendar, so stored text that followed the locale would
		// show a different year; the expected ISO text shows that it does not.
		LocaleProvider.getSource().set(new Locale("th", "TH"));
		assertEquals("2024-03-15", new LocalDate(2024, 3, 15).store());
		assertEquals(2024, PartialDate.restore("P2024").getYear());
		assertEquals("2024-03-15", DateUtil.restoreDate("2024-03-15").toAbsoluteDate().formatHyphen());
	}

	@Test
	void absoluteDates() {
		// A date known only to the month resolves to the first day of that month.
		assertEquals("2024-03-01", new PartialDate(2024, 3, null).toAbsoluteDate().formatHyphen());
		final Calendar today = DateUtil.newCalendar();
		assertEquals(DateUtil.dtoc(today), new RelativeDate(0).toAbsoluteDate().formatHyphen());
		today.add(Calendar.DATE, 2);
		assertEquals(DateUtil.dtoc(today), DateUtil.restoreDate("T+2").toAbsoluteDate().formatHyphen());

		final PartialDate march = new PartialDate(2024, 3, null);
		// The month-only date sorts after the last day of February and before 1 March, although 1
		// March falls in its month.
		assertTrue(march.before(new PartialDate(2024, 3, 1)));
		assertTrue(march.after(new PartialDate(2024, 2, 28)));
		assertFalse(march.isComplete());
		assertEquals("2024/03", march.formatSlash());
	}

	@Test
	void strategiesSetAndResetWhatProvidersAnswer() {
		final Locale initial = LocaleProvider.getLocale();
		LocaleProvider.getSource().set(Locale.GERMAN);
		assertEquals(Locale.GERMAN, LocaleProvider.getLocale());
		assertFalse(LocaleProvider.isFrench() || LocaleProvider.isEnglish());
		// German has no text of its own here, and the test expects the French month name.
		assertEquals("Janvier", Messages.getString("JANVIER"));
		LocaleProvider.getSource().reset();
		assertEquals(initial, LocaleProvider.getLocale());

		final TimeZone initialZone = TimeZoneProvider.getTimeZone();
		TimeZoneProvider.getSource().set(MONTREAL);
		assertEquals(MONTREAL, DateUtil.newCalendar().getTimeZone());
		TimeZoneProvider.getSource().reset();
		assertEquals(initialZone, TimeZoneProvider.getTimeZone());

		// A strategy built with a locale goes back to that locale on reset, whatever was set in
		// between, and refuses null.
		final GlobalLocaleStrategy strategy = new GlobalLocaleStrategy(Locale.ITALIAN);
		strategy.set(Locale.KOREAN);
		strategy.reset();
		assertEquals(Locale.ITALIAN, strategy.get());
		assertThrows(IllegalArgumentException.class, () -> strategy.set(null));
	}
}
