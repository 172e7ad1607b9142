package ca.ralvivio.util1;

/**
 * A failure the caller is meant to see and act on, such as a rule the data breaks, as opposed to
 * a fault of the program.
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessException(final String message) {
		super(message);
	}
}
