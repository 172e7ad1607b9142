package ca.ralvivio.util1;

/**
 * Tests on text that may be null.
 */
public final class StringUtils {

	private StringUtils() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Null, empty or only whitespace.
	 */
	public static boolean isBlank(final CharSequence s) {
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				if (!Character.isWhitespace(s.charAt(i)))
					return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(final CharSequence s) {
		return !isBlank(s);
	}
}
