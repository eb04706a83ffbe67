/*
 * Hostname check that passes each host and session to HttpsURLConnection's default verifier, read
 * at every call, and returns its answer.
 */
package com.lib.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class DefaultHostnameVerifier implements HostnameVerifier {
	final DefaultTrustManager trustManager;
	public DefaultHostnameVerifier( DefaultTrustManager trustManager ) {
		this.trustManager = trustManager;
	}
	@Override
	public final boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
