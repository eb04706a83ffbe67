/*
 * Static HTTP helpers that download a URL to a file, fetch it as text, or post a UTF-8 form. The
 * GET paths share one sequence: escape the URL, open the connection, set timeouts from the public
 * static fields, force the request with prepareConnection, read the body, then disconnect. Errors
 * in these helpers are printed and turned into a null result, except in postForm, which rethrows
 * whatever it catches. The timeout fields are global, so changing one affects every later call.
 */
package com.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.lib.io.StreamUtils;

public final class HttpUtils {
	public static int connectTimeout = 20000;
	public static int readTimeout = 30000;
	public static int defaultTimeout = 15000;
	
	public static NetworkInfo getNetworkInfo( Context context ) {
		return context != null ?
				((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo()
				: null;
	}

	public static File downloadFile( String saveTo , String url ) {
		File rv = null;
		try {
			url = new URI(url.replaceAll(" ", "%20")).toASCIIString();
			URLConnection conn = openConnection(url);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			prepareConnection(conn);
			InputStream in = conn.getInputStream();
			rv = new File(saveTo);
			if( rv.exists() && rv.isFile() ) {
				rv.delete();
				rv = new File(saveTo);
			}
			FileOutputStream out = new FileOutputStream(rv);
			byte[] buffer = new byte[1400];
			int len;
			for( ; ; ) {
				len = in.read( buffer, 0, 1400 );
				// Stops at end of stream (-1) or at a zero-length read.
				if( len <= 0 ) break;
				out.write(buffer,0, len) ;
			}
			out.flush();
			in.close();
			disconnectConnection(conn);
			out.close();
			return rv;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			rv = null;
		}
		return rv;
	}
	
	public static String fetchText( String url ) {
		String rv = null;
		try {
			url = new URI(url.replaceAll(" ", "%20")).toASCIIString();
			URLConnection conn = openConnection(url);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			prepareConnection(conn);
			InputStream in = conn.getInputStream();
			rv = StreamUtils.readStream(in);
			in.close();
			disconnectConnection(conn);
		} catch ( Exception ex ) {
			rv = null;
			ex.printStackTrace();
		}
		return rv;
	}

	public static String fetchTextWithTimeout( String url , int timeout ) {
		String rv = null;
		try {
			url = new URI(url.replaceAll(" ", "%20")).toASCIIString();
			URLConnection conn = openConnection(url);
			conn.setConnectTimeout(timeout);
			// Reads may take twice the connect timeout: a timeout of 5000 gives a read timeout of
			// 10000 ms.
			conn.setReadTimeout(timeout<<1);
			prepareConnection(conn);
			InputStream in = conn.getInputStream();
			rv = StreamUtils.readStream(in);
			in.close();
			disconnectConnection(conn);
		} catch ( Exception ex ) {
			rv = null;
			ex.printStackTrace();
		}
		return rv;
	}
	
	/**
	 * The 10 s connection timeout and 20 s socket timeout are fixed here, independent of the
	 * static fields. Only a 200 response is read; any other status returns null.
	 */
	public static String postForm( String url , ArrayList params ) {
		String rv = null;
		try {	
			HttpClient client = new DefaultHttpClient();
			HttpParams hp = client.getParams();
			HttpConnectionParams.setConnectionTimeout(hp, 10000);
			HttpConnectionParams.setSoTimeout(hp, 20000);
			url = new URI(url.replaceAll(" ","%20")).toASCIIString();
			HttpPost post = new HttpPost(url);
			UrlEncodedFormEntity entity = null;
			try {
				entity = new UrlEncodedFormEntity(params,"UTF-8");
			} catch ( UnsupportedEncodingException ex ) {
				ex.printStackTrace();
				return rv;
			}
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			//写http请求
			//判断是否请求成功
			if(resp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK){
				//httpresponse返回的httpentity对象提供读取服务器响应内容的getContent()方法
				InputStream stream = resp.getEntity().getContent();
				StringBuilder sb = new StringBuilder();
				InputStreamReader isr = new InputStreamReader(stream);
				char[] buffer = new char[4096];
				for( int len ; (len=isr.read(buffer)) != -1 ; ) {
					sb.append(buffer,0, len);
				}
				rv = sb.toString();
				client.getConnectionManager().shutdown();
			} 
		} catch (Exception ex) {
			//原样抛出受检异常，无需声明
			throw HttpUtils.<RuntimeException>sneakyThrow(ex);
		}
		return rv;		
	}
	
	/**
	 * getResponseCode sends the request and waits for the status line, so connection failures
	 * surface here, before getInputStream is called.
	 */
	private static void prepareConnection( URLConnection conn ) throws IOException {
		if( conn != null ) {
			if( conn instanceof HttpURLConnection ) {
				((HttpURLConnection)conn).getResponseCode();
			}
			if( conn instanceof HttpsURLConnection ) {
				((HttpsURLConnection)conn).getResponseCode();
			}
		}
	}
	
	/**
	 * Replaces every | with its percent form %7C so the URL can pass URI parsing, so a|b becomes
	 * a%7Cb.
	 */
	public static String encodePipe( String url ) {
		return url != null ? url.replaceAll("\\|", Uri.encode("|")) : null;
	}
	
	private static void disconnectConnection( URLConnection conn ) {
		if( conn != null ) {
			if( conn instanceof HttpURLConnection ) {
				((HttpURLConnection)conn).disconnect();
			}
			if( conn instanceof HttpsURLConnection ) {
				((HttpsURLConnection)conn).disconnect();
			}	
		}
	}
	
	private static URLConnection openConnection( String url ) throws IOException , KeyManagementException , NoSuchAlgorithmException {
		URLConnection rv = null;
		if( url != null ) {
			URL url_ = new URL(url);
			if( url.indexOf("https://") != -1 ) {
				new DefaultTrustManager().applyTo((HttpsURLConnection)(rv = url_.openConnection()));
			}
			else {
				rv = (HttpURLConnection)url_.openConnection();
			}
		}
		return rv;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		throw (T)thrown;
	}
}
