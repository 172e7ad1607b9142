/*
 * Converts between epoch milliseconds, Calendar objects and fixed-layout strings: YYYY-MM-DD,
 * YYYYMMDD, and a 17-character "data string" YYYYMMDDHHMMSSmmm. It also builds minute-of-day,
 * month-name and weekday-name text. Most calendars and formatters take their zone and locale from
 * TimeZoneProvider and LocaleProvider at call time, so output follows whatever those currently
 * hold. ttoc and getTimeAtMidnight(Long) use Calendar.getInstance() and so the JVM defaults
 * instead. The calendarToFormatedString* methods first build the data string, then cut fixed
 * character positions out of it. The only shared state is the static formatter cache used by
 * nonThreadSafeFormat.
 */
package ca.ralvivio.util1.date;

import ca.ralvivio.util1.Messages;
import ca.ralvivio.util1.StringUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Centralized conversion strategies vs {@link Calendar} (aka {@link Date}) or epoch time.
 */
public class DateUtil {
    /**
     * Keyed by pattern alone: each entry keeps the locale and zone that were current when it was
     * created, so later provider changes do not reach cached formatters.
     */
    private static Map<String, SimpleDateFormat> simpleDateFormatCache = new HashMap<>();

    
    /**
     * A null instant gives "" rather than a formatted epoch. A fresh SimpleDateFormat is built on
     * each call with the current provider locale and zone, so concurrent callers share nothing.
     */
    public static String format(Long datetime, String pattern) {
        // pas de default, même pas 1970
        if (datetime == null) return "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, LocaleProvider.getLocale());
        simpleDateFormat.setTimeZone(TimeZoneProvider.getTimeZone());
        return simpleDateFormat.format(new Date(datetime));
    }
    
    /**
     * Reuses one SimpleDateFormat per pattern from a plain HashMap with no locking.
     * SimpleDateFormat keeps mutable state while formatting, so this is meant for single-threaded
     * callers.
     */
    public static String nonThreadSafeFormat(Long datetime, String pattern) {
        // pas de default, même pas 1970
        if (datetime == null) return "";
        SimpleDateFormat sdf = simpleDateFormatCache.get(pattern);
        // Only the first call for a pattern creates the entry, so the zone and locale are fixed
        // from then on for that pattern.
        if (sdf == null) {
            sdf = new SimpleDateFormat(pattern, LocaleProvider.getLocale());
            sdf.setTimeZone(TimeZoneProvider.getTimeZone());
            simpleDateFormatCache.put(pattern, sdf);
        }
        return sdf.format(new Date(datetime));
    }

    /** 
     * Separator used in date strings (YYYY-MM-DD) */
    public static final String DTOC_SEP = "-";

    /**
     * Convert a calendar to string with format YYYY-MM-DD
     * 
     * @param c
     * @return
     */
    public static String dtoc(final Calendar c) {
        // A null calendar gives "".
        String s = "";
        if (c != null) {
            final StringBuilder b = new StringBuilder(10);
            // The year is not padded, so only four-digit years produce the 10-character YYYY-MM-DD
            // shape.
            b.append(String.valueOf(c.get(Calendar.YEAR)));
            b.append(DTOC_SEP);
            // Calendar.MONTH is zero-based, hence +1: MONTH 0 with DATE 7 becomes "01" and "07".
            b.append(padL(c.get(Calendar.MONTH) + 1, 2));
            b.append(DTOC_SEP);
            b.append(padL(c.get(Calendar.DATE), 2));
            s = b.toString();
        }
        return s;
    }
    
    /**
     * Uses slashes (yyyy/MM/dd), unlike dtoc, which uses DTOC_SEP.
     */
    public static String format(final LocalDate date) {
        if(date == null) {
            return "";
        }
        return LocalDateFormat.format(date, "yyyy/MM/dd");
    }

    
    /**
     * Convert epoch time to string with format YYYY-MM-DD
     * 
     * @param l
     * @return
     */
    public static String dtoc(final long l) {
        // Goes through a provider-zone calendar, so the same instant can give a different day in a
        // different zone.
        return getStrDateFromLong(l);
    }

    /**
     * Convert a calendar to string with format YYYYMMDD
     * 
     * @param c
     * @return
     */
    public static String dtos(final Calendar c) {
        // A null calendar gives "". For a four-digit year the result is 8 characters, e.g. year
        // 2009, MONTH 0, DATE 7 gives "20090107".
        String s = "";
        if (c != null) {
            s = String.valueOf(c.get(Calendar.YEAR)) + 
                padL(c.get(Calendar.MONTH) + 1, 2)
                + padL(c.get(Calendar.DATE), 2);
        }
        return s;
    }

    /**
     * Keeps the last len characters of the 8-character YYYYMMDD string: len 6 gives YYMMDD and len
     * 4 gives MMDD. A len outside 0..8 makes substring throw StringIndexOutOfBoundsException.
     */
    public static String dtos(final Calendar c, final int len) {
        String s = "";
        if (c != null) {
            s = String.valueOf(c.get(Calendar.YEAR)) + 
                    padL(c.get(Calendar.MONTH) + 1, 2)
                    + padL(c.get(Calendar.DATE), 2);
            s = s.substring(8 - len);
        }
        return s;
    }

    /**
     * Convert a string with format YYYYMMDD or YYYYMMDDHHMM to a calendar
     * 
     * @param s
     * @return {@code null} if s is blank or cannot be parsed
     */
    public static Calendar stod(final String s) {
        // A blank or null string returns null without parsing.
        if (StringUtils.isNotBlank(s)) {
            // may be YYYYMMDDHHMM or YYYYMMDD
            final String pattern = (s.length() == 8) ? "yyyyMMdd" : "yyyyMMddHHmm";
            final SimpleDateFormat sdf = new SimpleDateFormat(pattern, LocaleProvider.getLocale());
            sdf.setTimeZone(TimeZoneProvider.getTimeZone());
            // The result calendar uses the same provider zone as the formatter, so the parsed
            // fields read back unchanged.
            final Calendar c = new GregorianCalendar(TimeZoneProvider.getTimeZone(), LocaleProvider.getLocale());
            try {
                // parse with a ParsePosition returns null instead of throwing on failure.
                // setTime(null) then throws NullPointerException, which the catch turns into null.
                // The formatter is lenient by default, so out-of-range fields such as month 13
                // roll over rather than fail.
                final Date d = sdf.parse(s, new ParsePosition(0));
                c.setTime(d);
                return c;
            } catch (final Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Convert a string YYYY-MM-DD to a calendar object
     * 
     * @param s
     * @return
     */
    public static Calendar ctod(String s) {
        // Recherche de / ou -
        s = s.replace('/', DTOC_SEP.charAt(0));
        // Both '/' and '-' map to DTOC_SEP, so "2009/01/07" and "2009-01-07" are handled alike. A
        // null argument throws NullPointerException on the first replace, before the try.
        s = s.replace('-', DTOC_SEP.charAt(0));
        final String format = new StringBuilder(10).append("yyyy").append(DTOC_SEP).append("MM").append(DTOC_SEP).append("dd").toString();
        try {
            // The parse result is discarded; this call serves only as a check, and any exception
            // it throws makes the method return null.
            LocalDateFormat.parse(s, format);
            // The separators are removed to get YYYYMMDD ("2009-01-07" becomes "20090107"), so
            // stod does the conversion and may still return null.
            s = s.replace(DTOC_SEP.charAt(0), '~');
            s = s.replaceAll("~", "");
            return stod(s);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Pad a string with 0 on the left if length of String(numberToPad) is less
     * than toLength
     * 
     * @param numberToPad
     * @param toLength
     * @return
     */
    private static String padL(final int numberToPad, final int toLength) {
        // Adds at most one leading zero, so the result reaches toLength only when it is one digit
        // short. Every call here uses 2: 7 gives "07" and 12 stays "12".
        String stringToPad = String.valueOf(numberToPad);
        if (stringToPad.length() < toLength) {
            stringToPad = "0" + stringToPad;
        }
        return stringToPad;
    }
    
    public static String convertTimeToString(final Integer timeInMinutes, final Character separator){
    	
    	// A null value gives "".
    	if(timeInMinutes == null){
    		return "";
    	}
    	
    	Integer actualMinute = timeInMinutes;
    	// Only values strictly above 1440 wrap: 1500 becomes 60, giving "01:00", but exactly 1440
    	// stays and gives "24:00". Negative values are not shifted here; mtos does that before
    	// calling.
    	if(timeInMinutes > 24*60 ){
    		actualMinute = timeInMinutes % (24*60);
    	}
    	
        // For example, 605 gives hour 10 and minutes 5, so "10:05" with ':' or "1005" with a null
        // separator.
        final int hour = actualMinute/60;
        final int minutes = actualMinute%60;
        final StringBuilder b = new StringBuilder(separator == null ? 4 : 5);
        if (hour < 10){
        	b.append('0');
        }
        b.append(hour);
        if (separator != null) {
        	b.append(separator.charValue());
        }
        if (minutes < 10){
        	b.append('0');
        }
        b.append(minutes);
        return b.toString();
    }

    public static Calendar getDateFromLong(final long date) {
        // The calendar uses the provider zone and locale.
        final Calendar local = newCalendar();
        local.setTimeInMillis(date);
        return local;
    }

    public static String getStrDateFromLong(final long date) {
        final Calendar local = newCalendar();
        local.setTimeInMillis(date);
        // Same output as dtoc(long), which delegates here.
        return DateUtil.dtoc(local);
    }

    public static long getTimeAtMidnightInLong(final Calendar local) {
        return getTimeAtMidnight(local).getTimeInMillis();
    }

    public static long getTodayAtMidnightInLong() {
        // Midnight today is computed in the provider zone, so the epoch value changes when that
        // zone changes.
        return getTimeAtMidnightInLong(newCalendar());
    }

    public static Calendar getTimeAtMidnight(final Calendar date) {
        // Cloning leaves the caller's calendar untouched; only the copy's time-of-day fields are
        // zeroed.
        final Calendar local = (Calendar) date.clone();
        local.set(Calendar.HOUR_OF_DAY, 0);
        local.set(Calendar.MINUTE, 0);
        local.set(Calendar.SECOND, 0);
        local.set(Calendar.MILLISECOND, 0);
        return local;
    }

    public static Calendar getTimeAtMidnight(final Long l) {
        // A null instant returns null. Otherwise the calendar uses Calendar.getInstance(), the JVM
        // default zone and locale, not the providers.
        if (l != null) {
            final Calendar c = Calendar.getInstance();
            c.setTimeInMillis(l);
            // No clone is needed because this calendar was just created here.
            return getTimeAtMidnight(c, false);
        } else
            return null;
    }

    /**
     * 
     * @param date
     * @param withClone donne la possibilité de travailler sur le clone ou sur la date elle-même
     * @return
     */
    public static Calendar getTimeAtMidnight(final Calendar date, final boolean withClone) {
        // With withClone false, the caller's own calendar is changed and returned.
        final Calendar local = withClone ? (Calendar) date.clone() : date;
        local.set(Calendar.HOUR_OF_DAY, 0);
        local.set(Calendar.MINUTE, 0);
        local.set(Calendar.SECOND, 0);
        local.set(Calendar.MILLISECOND, 0);
        return local;
    }

    /**
     * Counts whole months from dateSmall to dateBig. It starts from nbYearsBetween times 12 and
     * adds the month gap, then takes one back when the day of month has not been reached. Trace
     * with zero-based months: small MONTH 10 DATE 15 and big MONTH 2 DATE 10 one year later give 0
     * years, +12-10+2 = 4, then -1 for the day, so 3. Either argument null throws
     * IllegalArgumentException.
     */
    public static int nbMonthBetween(final Calendar dateSmall, final Calendar dateBig) {
        if (dateSmall != null && dateBig != null) {
            int nbMonth = 12 * nbYearsBetween(dateSmall, dateBig);
            if (dateBig.get(Calendar.MONTH) < dateSmall.get(Calendar.MONTH)) {
                nbMonth += 12 - dateSmall.get(Calendar.MONTH) + dateBig.get(Calendar.MONTH);
            } else if (dateBig.get(Calendar.MONTH) > dateSmall.get(Calendar.MONTH)) {
                nbMonth += dateBig.get(Calendar.MONTH) - dateSmall.get(Calendar.MONTH);
            }

            // Same month with an earlier day means nbYearsBetween has already dropped a year, so
            // 11 months are added back: MONTH 5 DATE 20 to MONTH 5 DATE 10 one year later gives
            // 0*12+11 = 11.
            if (dateBig.get(Calendar.MONTH) == dateSmall.get(Calendar.MONTH)) {
                if (dateBig.get(Calendar.DATE) < dateSmall.get(Calendar.DATE)) {
                    nbMonth += 11;
                }
            } else {
                if (dateBig.get(Calendar.DATE) < dateSmall.get(Calendar.DATE)) {
                    nbMonth--;
                }
            }
            return nbMonth;
        } else {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
    }

    /**
     * Year difference minus one when dateBig's month and day come before dateSmall's. For example,
     * MONTH 5 DATE 20 to MONTH 5 DATE 19 two years later gives 1. Either argument null throws
     * IllegalArgumentException.
     */
    public static int nbYearsBetween(final Calendar dateSmall, final Calendar dateBig) {
        if (dateSmall != null && dateBig != null) {
            int nbYears = dateBig.get(Calendar.YEAR) - dateSmall.get(Calendar.YEAR);
            if (dateBig.get(Calendar.MONTH) < dateSmall.get(Calendar.MONTH)) {
                nbYears--;
            } else if (dateBig.get(Calendar.MONTH) == dateSmall.get(Calendar.MONTH)) {
                if (dateBig.get(Calendar.DATE) < dateSmall.get(Calendar.DATE)) {
                    nbYears--;
                }
            }
            return nbYears;
        } else {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
    }

    public static int getMinutesFromMidnight() {

        // Measured in the provider zone, giving 0 to 1439 and ignoring seconds.
        final Calendar c = newCalendar();
        return c.get(Calendar.MINUTE) + c.get(Calendar.HOUR_OF_DAY) * 60;
    }

    public static long getOneMonthInMillis() {
        // set(year, month, day) keeps the current time of day, so both calendars differ only in
        // the day field. The result is 30 days (2,592,000,000 ms), plus any milliseconds that
        // passed between the two newCalendar calls.
        final Calendar start = newCalendar();
        start.set(2009, 0, 1);
        final Calendar end = newCalendar();
        end.set(2009, 0, 31);
        return end.getTimeInMillis() - start.getTimeInMillis();
    }

    /**
     * Builds a {@link Locale} instance by splitting the input.
     * {@link Locale} input string has this format : language_country_variant
     * <ul>
     * <li>language and country values are checked against the Locale class</li>
     * <li>an unknown country is left empty</li>
     * </ul> 
     * @param nl
     * @return {@code null} if nl is {@code null}, has more than three parts or language is unknown
     */
    public static Locale parseLocale(String nl) {
        // Language codes are compared with Locale.getISOLanguages (lowercase) and country codes
        // with Locale.getISOCountries (uppercase). So "fr_CA" gives a French/Canada locale, while
        // "FR_CA" returns null.
        Locale locale = null;
        if (nl != null) {
            String [] iso = nl.split("_");

            String language = "";
            String country = "";
            String variant = "";
            boolean isValidISOLanguage;
            boolean isValidISOCountry;
            // One part leaves country and variant empty. Four or more parts return null before the
            // language is checked.
            switch(iso.length) {
            case 1:
                break;
            case 3:
                variant = iso[2]; // falls through to the country
            case 2:
                // The variant is kept even when the country code is unknown and left empty.
                isValidISOCountry = Arrays.binarySearch(Locale.getISOCountries(), iso[1]) >= 0;
                if (isValidISOCountry) {
                    country = iso[1];
                }
                break;
            default:
                return locale;
            }
            isValidISOLanguage = Arrays.binarySearch(Locale.getISOLanguages(), iso[0]) >= 0;
            if (isValidISOLanguage) {
                language = iso[0];
                locale = new Locale(language, country, variant);
            }
        }
        return locale;
    }

    /**
     * Returns a {@link Calendar} of the current date and time in the current time zone and locale.
     */
    public static Calendar newCalendar() {
        return Calendar.getInstance(TimeZoneProvider.getTimeZone(), LocaleProvider.getLocale());
    }

    public static Calendar newCalendar(TimeZone zone) {
        if(zone == null) {
            // A null zone throws NullPointerException at once rather than falling back to a
            // default.
            throw new NullPointerException("zone");
        }
        return Calendar.getInstance(zone, LocaleProvider.getLocale());
    }

    /**
     * Returns a {@link Calendar} of the current date and time in the UTC time zone.
     */
    public static Calendar newUTCCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"), LocaleProvider.getLocale());
    }

    /**
     * Converts epoch time to a single string YYYYMMDDHHMMSSmmm.
     */
    public static String longToDataString(long dateLong) {
        // Fields are read in the provider zone, so the digits depend on the zone current at call
        // time.
        Calendar date = newCalendar();
        date.setTimeInMillis(dateLong);
        return DateUtil.calendarToDataString(date);
    }

    /***
     * Same as {@link #getDateFromLong(long)}.
     */
    public static Calendar getCalendarFromLong(final long date) {
        final Calendar local = newCalendar();
        local.setTimeInMillis(date);
        return local;
    }

    /**
     * NULL -> ""
     */
    public static String calendarToDataString(final Calendar time) {
        // A null calendar gives "", which every calendarToFormatedString* method then passes on as
        // "".
        String ret = "";
        if(time != null) {
            final String year = Integer.toString(time.get(Calendar.YEAR));
            // Prepending zeros and keeping the last 2 (or 3 for milliseconds) characters pads each
            // field. "0"+"11" gives "11", and "00"+"7" gives "007", so a four-digit year gives
            // exactly 17 characters.
            final String month = "0" + Integer.toString(time.get(Calendar.MONTH) + 1);
            final String day = "0" + Integer.toString(time.get(Calendar.DAY_OF_MONTH));
            final String hour = "0" + Integer.toString(time.get(Calendar.HOUR_OF_DAY));
            final String minute = "0" + Integer.toString(time.get(Calendar.MINUTE));
            final String second = "0" + Integer.toString(time.get(Calendar.SECOND));
            final String millisecond = "00" + Integer.toString(time.get(Calendar.MILLISECOND));
            ret = year + month.substring(month.length() - 2) + day.substring(day.length() - 2) +
                    hour.substring(hour.length() - 2) + minute.substring(minute.length() - 2) +
                    second.substring(second.length() - 2) + millisecond.substring(millisecond.length() - 3);
        }
        return ret;
    }
    
    /**
     * The slicers below read fixed positions of the 17-character data string.
     */
    public static String calendarToFormatedStringDate(final Calendar time) {
        return DateUtil.dataStringToFormatedStringDate(DateUtil.calendarToDataString(time));
    }

    public static String calendarToFormatedStringTime(final Calendar time) {
        return DateUtil.dataStringToFormatedStringTime(DateUtil.calendarToDataString(time));
    }

    public static String calendarToFormatedStringTimeMilli(final Calendar time) {
        return DateUtil.dataStringToFormatedStringTimeMilli(DateUtil.calendarToDataString(time));
    }

    public static String calendarToFormatedStringDateTime(final Calendar time) {
        return DateUtil.dataStringToFormatedStringDateTime(DateUtil.calendarToDataString(time));
    }

    public static String calendarToFormatedStringDateTimeMilli(final Calendar time) {
        return DateUtil.dataStringToFormatedStringDateTimeMilli(DateUtil.calendarToDataString(time));
    }

    /**
     * Needs at least 8 characters (YYYYMMDD) and gives "YYYY/MM/DD". Null or empty input gives "",
     * and a shorter non-empty string throws StringIndexOutOfBoundsException.
     */
    public static String dataStringToFormatedStringDate(final String time) {
        final StringBuilder newTime = new StringBuilder(8);
        if (time != null && time.length() > 0) {
            newTime.append(time.substring(0, 4) + "/");
            newTime.append(time.substring(4, 6) + "/");
            newTime.append(time.substring(6, 8));
        }
        return newTime.toString();
    }

    /**
     * Same slicing as the slash version, with '-' between the fields.
     */
    public static String dataStringToFormatedStringDateDash(final String time) {
        final StringBuilder newTime = new StringBuilder(8);
        if (time != null && time.length() > 0) {
            newTime.append(time.substring(0, 4) + "-");
            newTime.append(time.substring(4, 6) + "-");
            newTime.append(time.substring(6, 8));
        }
        return newTime.toString();
    }

    /**
     * Needs at least 12 characters and reads positions 8 to 12 as "HH:MM".
     */
    public static String dataStringToFormatedStringTime(final String time) {
        final StringBuilder newTime = new StringBuilder(4);
        if (time != null && time.length() > 0) {
            newTime.append(time.substring(8, 10) + ":");
            newTime.append(time.substring(10, 12));
        }
        return newTime.toString();
    }

    /**
     * Needs the full 17 characters and gives "HH:MM:SS:mmm", with a colon before the milliseconds
     * as well.
     */
    private static String dataStringToFormatedStringTimeMilli(final String time) {
        final StringBuilder newTime = new StringBuilder(9);
        if (time != null && time.length() > 0) {
            newTime.append(time.substring(8, 10) + ":");
            newTime.append(time.substring(10, 12) + ":");
            newTime.append(time.substring(12, 14) + ":");
            newTime.append(time.substring(14, 17));
        }
        return newTime.toString();
    }

    /**
     * Joins the date and time slices with one space, e.g. "2009/01/07 14:05".
     */
    private static String dataStringToFormatedStringDateTime(final String time) {
        final StringBuilder newTime = new StringBuilder();
        if (time != null && time.length() > 0) {
            newTime.append(DateUtil.dataStringToFormatedStringDate(time));
            newTime.append(" " + DateUtil.dataStringToFormatedStringTime(time));
        }
        return newTime.toString();
    }

    private static String dataStringToFormatedStringDateTimeMilli(final String time) {
        final StringBuilder newTime = new StringBuilder();
        if (time != null && time.length() > 0) {
            newTime.append(DateUtil.dataStringToFormatedStringDate(time));
            newTime.append(" " + DateUtil.dataStringToFormatedStringTimeMilli(time));
        }
        return newTime.toString();
    }

    /**
     * The time is set at midnight.
     * @return {@code null} if time is null or shorter than 8 characters
     */
    public static Calendar dataStringToCalendarAtMidnight(final String time) {
        Calendar calendar = null;
        // Only the first 8 characters are read. Non-digits throw NumberFormatException, and the
        // calendar is lenient by default, so a month of 13 rolls into the next year.
        if(time != null && time.length() >= 8) {
            calendar = newCalendar();
            calendar.set(Calendar.YEAR, Integer.parseInt(time.substring(0, 4)));
            calendar.set(Calendar.MONTH, Integer.parseInt(time.substring(4, 6)) - 1);
            calendar.set(Calendar.DATE, Integer.parseInt(time.substring(6, 8)));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar;
    }

    public static Calendar dataStringToCalendar(final String time) {
        Calendar calendar = null;
        if(time != null && time.length() >= 8) {
            calendar = newCalendar();
            calendar.set(Calendar.YEAR, Integer.parseInt(time.substring(0, 4)));
            calendar.set(Calendar.MONTH, Integer.parseInt(time.substring(4, 6)) - 1);
            calendar.set(Calendar.DATE, Integer.parseInt(time.substring(6, 8)));
            // From 12 characters on, hour and minute are read. Anything after position 12, such as
            // a data string's seconds and milliseconds, is ignored, and those fields are zeroed.
            if (time.length() >= 12) {
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(8, 10)));
                calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(10, 12)));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }
        }
        return calendar;
    }

    /**
     * Returns the current time in epoch time (ms) according to the current time zone and current locale.
     * 
     * @return epoch time in ms
     */
    public static long now() {
        // getTimeInMillis is an epoch count, so the calendar's zone and locale do not change the
        // value; now() and nowUTC() return the same instant.
        return DateUtil.newCalendar().getTimeInMillis();
    }

    /**
     * Returns the current time in epoch time (ms) according to the UTC time zone.
     * The locale is the current locale.
     * 
     * @return epoch time in ms
     */
    public static long nowUTC() {
        return DateUtil.newUTCCalendar().getTimeInMillis();
    }
    
    
    /**
     * Prints to standard output, with the zone offset both in milliseconds (after "Z") and in
     * hours.
     */
    public static void debugPrint(final String text, final Calendar c) {
    	if (c == null){
    		System.out.println((text == null ? "" : text) + " null");
    	}else{
	        System.out.println((text == null ? "" : text) + " " + 
	        		String.format("%s-%s-%s %s:%s:%s.%s.%s.%s",
		        		c.get(Calendar.YEAR),
		                c.get(Calendar.MONTH) + 1,
		                c.get(Calendar.DAY_OF_MONTH),
		                c.get(Calendar.HOUR_OF_DAY),
		                c.get(Calendar.MINUTE),
		                c.get(Calendar.SECOND),
		                c.get(Calendar.MILLISECOND),
		                "Z" + c.getTimeZone().getOffset(c.getTimeInMillis()),
		                c.getTimeZone().getOffset(c.getTimeInMillis())/1000.0f/60/60 + "h"
	        		)
	        );
    	}
    }
    
    
    public static String ttoc(final long l){
    	// Defaults to separators on and seconds off.
    	return ttoc(l, true);
    }
    
    public static String ttoc(final long l, final boolean withSeparator){
    	return ttoc(l, withSeparator, false);
    }
    
    /**
	 * Convert epoch time to string with format YYYYMMDD HHMMSS
	 * 
	 * @param l
	 * @return (YYYY)(-)(MM)(-)(DD): (HH)(H)(MM)(SS)
	 */    
    public static String ttoc(final long l, final boolean withSeparator, final boolean withSeconds) {
        String s = "";
    	// Uses Calendar.getInstance(), so the JVM default zone applies, not TimeZoneProvider.
    	final Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(l);
    	final StringBuffer sbDate = new StringBuffer(10);
    	sbDate.append(String.valueOf(c.get(Calendar.YEAR)));
    	sbDate.append(withSeparator ? DTOC_SEP : "");
    	sbDate.append(padL(c.get(Calendar.MONTH) + 1, 2));
    	sbDate.append(withSeparator ? DTOC_SEP : "");
    	sbDate.append(padL(c.get(Calendar.DATE), 2));
    	// With separators the layout is "YYYY-MM-DD: HHHmm"; without them it is "YYYYMMDDHHmm".
    	// Year 2009, MONTH 0, DATE 7 at 14:05 gives "2009-01-07: 14H05" or "200901071405".
    	sbDate.append(withSeparator ? ": ": "");
    	sbDate.append(padL(c.get(Calendar.HOUR_OF_DAY), 2));
    	sbDate.append(withSeparator ? "H" : "");
    	sbDate.append(padL(c.get(Calendar.MINUTE), 2));
    	s = sbDate.toString();
    	if (withSeconds) {
        	// Seconds are appended with no separator in either mode, so "14H05" becomes "14H0530".
        	s += padL(c.get(Calendar.SECOND), 2);
    	}
        return s;
    }

    public static IRelativeDate restoreDate(final String s) {
    	// A blank or null string gives null.
    	if (StringUtils.isBlank(s)) return null;

    	// The parsers are tried in a fixed order and the first non-null result wins, so a string
    	// the first parser accepts never reaches the later ones. If all three return null, so does
    	// this method.
    	IRelativeDate date = LocalDate.restore(s);
    	if (date == null) {
    		date = PartialDate.restore(s);
    		if (date == null) {
    			date = RelativeDate.restore(s);
    		}
    	}
    	return date;

    }
    
    /**
     * Zero-based like Calendar.MONTH: 0 maps to JANVIER and 11 to DECEMBRE. Any other value throws
     * IllegalArgumentException.
     */
    public static String toMonthString(final int month) {
        switch(month) {
            case 0: return Messages.getString("JANVIER");
            case 1: return Messages.getString("FEVRIER");
            case 2: return Messages.getString("MARS");
            case 3: return Messages.getString("AVRIL");
            case 4: return Messages.getString("MAI");
            case 5: return Messages.getString("JUIN");
            case 6: return Messages.getString("JUILLET");
            case 7: return Messages.getString("AOUT");
            case 8: return Messages.getString("SEPTEMBRE");
            case 9: return Messages.getString("OCTOBRE");
            case 10: return Messages.getString("NOVEMBRE");
            case 11: return Messages.getString("DECEMBRE");
            default:
            	throw new IllegalArgumentException("invalid month : " + month);
        }
    }

    public static String toDayWeekString(final int i, final boolean court) {
        String ret = "";
        // 0 is Sunday here, whereas DayOfWeek ids and Calendar.DAY_OF_WEEK start Sunday at 1.
        switch(i) {
        case 0: ret= Messages.getString("DIM");break;
        case 1: ret= Messages.getString("LUN");break;
        case 2: ret= Messages.getString("MAR");break;
        case 3: ret= Messages.getString("MER");break;
        case 4: ret= Messages.getString("JEU");break;
        case 5: ret= Messages.getString("VEN");break;
        case 6: ret= Messages.getString("SAM");break;
        default:
        	throw new IllegalArgumentException("invalid dayOfWeek " + i);
        }
        if (court) {
            // The short form is the first three characters of the message, which throws
            // StringIndexOutOfBoundsException if the message is shorter.
            return ret.substring(0, 3);
        } else {
            return ret;
        }
    }

	/** Minutes from Midnight to String */
	public static String mtos(final Integer minutesFromMidnight, final Character sep) {

		// A null value gives "".
		if(minutesFromMidnight == null) {
			return "";
		}

		int m = minutesFromMidnight;
		// One day is added only once, so -30 becomes 1410 and gives "23:30", while values below
		// -1440 stay negative.
		if(m < 0) {
			m += TimeUnit.DAYS.toMinutes(1);
		}
		
		return convertTimeToString(m, sep);
	}

}
