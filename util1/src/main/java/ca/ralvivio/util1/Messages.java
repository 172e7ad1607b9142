/*
 * getString looks up text in the English or French bundle picked through LocaleProvider and fills
 * placeholders with MessageFormat. A missing key comes back as the key between exclamation marks,
 * such as !title!.
 */
package ca.ralvivio.util1;

import ca.ralvivio.util1.date.LocaleProvider;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * constante de messages
 * 
 */
public final class Messages {

	private static final Logger logger = Logger.getLogger(Messages.class.getName());

	private static final String BUNDLE_NAME = "ca.ralvivio.util1.messages";

	/**
	 * Both bundles are loaded once, when the class is initialized.
	 */
	public static final ResourceBundle EN = ResourceBundle.getBundle(
			BUNDLE_NAME, Locale.ENGLISH);
	public static final ResourceBundle FR = ResourceBundle.getBundle(
			BUNDLE_NAME, Locale.FRENCH);

	private Messages() {
		throw new UnsupportedOperationException();
	}
	
	public static String getString2(final String key, ResourceBundle bundle) {
		try {
			return bundle.getString(key);
		} catch (final MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String getString(final String key, final String... vars) {
		try {
			String text = getResourceBundle().getString(key);
			// Without vars the text is returned unformatted, so quotes and braces stay as written;
			// with vars, MessageFormat treats them as pattern syntax.
			if ((vars != null) && (vars.length > 0)) {
				text = MessageFormat.format(text, (Object[]) vars);
			}
			return text;
		} catch (final MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	private static ResourceBundle getResourceBundle() {
		if (LocaleProvider.isFrench()) {
			return FR;
		} else if (LocaleProvider.isEnglish()) {
			return EN;
		}

		// Any other locale falls back to French after a warning is logged.
		logger.log(Level.WARNING, "No ressource bundle for locale " + LocaleProvider.getLocale() + ". Use default FR");
		return FR;
	}
}
