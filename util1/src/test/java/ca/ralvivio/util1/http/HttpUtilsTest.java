/*
 * Checks that HttpUtils replaces the JVM-wide HTTPS socket factory and hostname verifier with its
 * own, and that the untrust call puts back the very objects that were there before.
 */
package ca.ralvivio.util1.http;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.Test;

class HttpUtilsTest {

	@Test
	void installsAndRestoresHttpsDefaults() {
		final SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		final HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HttpUtils.trustAllHttpsServerCertificate();
		try {
			assertNotSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
			assertNotSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
			// The installed verifier is expected to answer false for localhost with no session.
			assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("localhost", null));
		} finally {
			// Restoring in finally keeps the global defaults for later tests even when an
			// assertion fails.
			HttpUtils.untrustAllHttpsServerCertificate();
		}
		assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
		assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
	}
}
