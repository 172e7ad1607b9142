package ca.ralvivio.util1.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * DES encryption of text, written in Base64, and its decryption. The key is made once per run, so
 * equal texts give equal results within a run, and only this run reads them back.
 */
public final class DesEncrypter {

	private static final String ALGORITHM = "DES";

	private static SecretKey key;

	private DesEncrypter() {
		throw new UnsupportedOperationException();
	}

	public static String encryptMe(final String text) throws EncryptionException {
		try {
			final Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (final GeneralSecurityException e) {
			throw new EncryptionException(e);
		}
	}

	/**
	 * Reads back what encryptMe wrote in this run.
	 */
	public static String decryptMe(final String text) throws EncryptionException {
		try {
			final Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (final GeneralSecurityException | IllegalArgumentException e) {
			throw new EncryptionException(e);
		}
	}

	private static synchronized SecretKey getKey() throws GeneralSecurityException {
		if (key == null) {
			key = KeyGenerator.getInstance(ALGORITHM).generateKey();
		}
		return key;
	}
}
