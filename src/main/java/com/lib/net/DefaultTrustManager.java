/*
 * Trust manager that hands server certificate checks to the system's default X509 trust manager,
 * and installs itself on a single HTTPS connection through applyTo.
 */
package com.lib.net;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class DefaultTrustManager implements X509TrustManager {
	public final void checkClientTrusted(X509Certificate[] cert_chain , String auth) {
	}

	public final void checkServerTrusted(X509Certificate[] cert_chain , String auth) throws CertificateException {
		//交由系统默认的信任管理器校验服务器证书
		try {
			// A factory initialised with a null KeyStore uses the platform's default trust store,
			// and it is rebuilt on every check. The first X509TrustManager found decides, and its
			// exception rejects the chain. Finding none, or failing to build the factory, also
			// throws CertificateException.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore)null);
			for( TrustManager tm : factory.getTrustManagers() ) {
				if( tm instanceof X509TrustManager ) {
					((X509TrustManager)tm).checkServerTrusted(cert_chain, auth);
					return;
				}
			}
		} catch( NoSuchAlgorithmException | KeyStoreException ex ) {
			throw new CertificateException(ex);
		}
		throw new CertificateException("no default X509TrustManager");
	}

	public final X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
	
	/**
	 * Affects only the given connection, which gets a TLS socket factory whose sole trust manager
	 * is this object, plus a DefaultHostnameVerifier; process-wide defaults are untouched. It must
	 * be called before the connection connects.
	 */
	public final void applyTo(HttpsURLConnection conn) throws KeyManagementException , NoSuchAlgorithmException {
		TrustManager[] tmgr = new TrustManager[] { this };
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, tmgr, new SecureRandom());
		conn.setSSLSocketFactory(context.getSocketFactory());
		conn.setHostnameVerifier(new DefaultHostnameVerifier(this));
	}
}
