package ca.ralvivio.util1.date;

import java.util.Locale;

/**
 * Where {@link LocaleProvider} takes the current {@link Locale} from.
 */
public interface LocaleSource {
	public Locale get();

	public void set(Locale locale);

	/**
	 * Back to the default locale.
	 */
	public void reset();
}
