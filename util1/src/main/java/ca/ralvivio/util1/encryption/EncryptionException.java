package ca.ralvivio.util1.encryption;

/**
 * Text could not be encrypted or decrypted.
 */
public class EncryptionException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncryptionException(final Throwable cause) {
		super(cause);
	}
}
