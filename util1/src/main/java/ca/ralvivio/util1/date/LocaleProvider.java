package ca.ralvivio.util1.date;

import java.util.Locale;

/**
 * The current {@link Locale}, answered by a {@link GlobalLocaleStrategy} on the JVM default.
 */
public final class LocaleProvider {

	private static final LocaleSource source = new GlobalLocaleStrategy();

	private LocaleProvider() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The strategy itself, to set or reset the locale.
	 */
	public static LocaleSource getSource() {
		return source;
	}

	public static Locale getLocale() {
		return source.get();
	}

	public static boolean isFrench() {
		return Locale.FRENCH.getLanguage().equals(getLocale().getLanguage());
	}

	public static boolean isEnglish() {
		return Locale.ENGLISH.getLanguage().equals(getLocale().getLanguage());
	}
}
