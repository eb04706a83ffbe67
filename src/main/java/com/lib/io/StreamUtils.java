/*
 * Reads a whole stream into a String in chunks, using the platform default charset, and closes the
 * reader, which also closes the stream.
 */
package com.lib.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtils {	
	public static String readStream(InputStream in) throws IOException {
		char[] buffer = new char[32678];
		StringBuilder sb = new StringBuilder();
		InputStreamReader isr = new InputStreamReader(in);
		for( int len ; (len=isr.read(buffer)) != -1 ; ) {
			sb.append(buffer, 0, len);
		}
		isr.close();
		return sb.toString();
	}
}
