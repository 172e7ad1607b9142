package ca.ralvivio.util1.http.download;

/**
 * Small helpers for the download thread.
 */
public final class Util {

	private Util() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The message, or the class name when there is none, for a monitor to show.
	 */
	public static String formatException(Exception e) {
		return e.getMessage() == null ? e.getClass().getName() : e.getMessage();
	}

	/**
	 * Sleeps, and on an interrupt returns early with the thread's interrupt flag set again.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
