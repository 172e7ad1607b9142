/*
 * Holds one process-wide locale in a volatile field, so a set on one thread is seen by get on
 * others. A null argument is rejected with IllegalArgumentException, and reset returns to the
 * locale given at construction.
 */
package ca.ralvivio.util1.date;

import java.util.Locale;

/**
 * A global conversion strategy for a given default {@link Locale}.
 * 
 * @see LocaleProvider
 */
public class GlobalLocaleStrategy implements LocaleSource {
	private volatile Locale locale;
	/**
	 * Fixed at construction; the no-argument constructor uses Locale.getDefault() as it stands at
	 * that moment.
	 */
	private final Locale _default;

	public GlobalLocaleStrategy() {
		this(Locale.getDefault());
	}

	public GlobalLocaleStrategy(Locale defaultLocale) {
		if (defaultLocale == null) throw new IllegalArgumentException();
		this.locale = defaultLocale;
		_default = locale;
	}

	@Override
	public Locale get() {
		return locale;
	}
	
	@Override
	public void set(Locale locale) {
		if (locale == null) throw new IllegalArgumentException();
		this.locale = locale;
	}
	
	@Override
	public void reset() {
		locale = _default;
	}

}
