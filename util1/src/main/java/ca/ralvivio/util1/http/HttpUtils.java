/*
 * Replaces the process-wide default SSL socket factory and hostname verifier of
 * HttpsURLConnection, and can put back the earlier ones. trustAllHttpsServerCertificate records
 * the current defaults in two static fields the first time it runs. It then installs a factory
 * built on DefaultTrustManager and a DefaultHostnameVerifier wrapping the recorded verifier.
 * untrustAllHttpsServerCertificate restores what was recorded, and changes nothing if called
 * before any install.
 */
package ca.ralvivio.util1.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtils {
	private static final Logger logger = Logger.getLogger(HttpUtils.class.getName());
	
	/**
	 * Set only while null and never cleared, so a later install does not record this class's own
	 * replacements.
	 */
	private static SSLSocketFactory initialDefaultSSLSocketFactory = null;
	private static HostnameVerifier initialDefaultHostnameVerifier = null;

	/**
	 * Reset the SSLSocketFactory and the HostnameVerifier that were changed
	 * because of trustAllHttpsServerCertificate
	 */
	public static void untrustAllHttpsServerCertificate() {
		if (initialDefaultSSLSocketFactory != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(initialDefaultSSLSocketFactory);

		}
		if (initialDefaultHostnameVerifier != null) {
			HttpsURLConnection.setDefaultHostnameVerifier(initialDefaultHostnameVerifier);
		}

	}

	/**
	 * Installs a SSLSocketFactory and a HostnameVerifier for HttpsURLConnection
	 * in the current application that check server certificates and host names
	 * against the platform defaults, keeping the original defaults so they can be
	 * restored by untrustAllHttpsServerCertificate.
	 */
	public static void trustAllHttpsServerCertificate() {
		try {

			if (initialDefaultSSLSocketFactory == null) {
				initialDefaultSSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
			}
			if (initialDefaultHostnameVerifier == null) {
				initialDefaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			}
			// Null key managers and a null SecureRandom let the installed providers supply their
			// defaults.
			SSLContext context = SSLContext.getInstance("SSL");
			context.init(null, new TrustManager[] { new DefaultTrustManager() }, null);
			SSLSocketFactory factory = context.getSocketFactory();
			HttpsURLConnection.setDefaultSSLSocketFactory(factory);
			HttpsURLConnection.setDefaultHostnameVerifier(new DefaultHostnameVerifier(initialDefaultHostnameVerifier));
		} catch (Exception ex) {
			// A failure before the two setters leaves the current defaults in place, though the
			// originals may already be recorded.
			logger.log(Level.WARNING, "Failed to trustAllHttpsServerCertificate", ex);
		}
	}

	/**
	 * Accepts a host only if the wrapped verifier does; with a null delegate every host is
	 * rejected.
	 */
	private static class DefaultHostnameVerifier implements HostnameVerifier {
		private final HostnameVerifier delegate;

		DefaultHostnameVerifier(HostnameVerifier delegate) {
			this.delegate = delegate;
		}

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return delegate != null && delegate.verify(hostname, session);
		}

	}

	/**
	 * Forwards every check to the first X509TrustManager of the platform's default
	 * TrustManagerFactory, so certificates are judged as the JVM would by default.
	 */
	private static class DefaultTrustManager implements X509TrustManager, TrustManager {
		private final X509TrustManager delegate;

		DefaultTrustManager() throws GeneralSecurityException {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the JVM's default trust store.
			tmf.init((KeyStore) null);
			X509TrustManager found = null;
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					found = (X509TrustManager) tm;
					break;
				}
			}
			if (found == null) {
				throw new GeneralSecurityException("No default X509TrustManager available");
			}
			this.delegate = found;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			delegate.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			delegate.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return delegate.getAcceptedIssuers();
		}

	}
}
