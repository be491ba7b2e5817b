/*
 * Reads a whole stream into a byte array with a 4 KB buffer, either from a URL it opens itself or
 * from a stream the caller passes in.
 */
package com.obsalio.mobile.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpUtils {
	
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
	
	/**
	 * the InputStream is buffered using ByteArrayOutputStream.
	 * 
	 * @param url
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] toByteArray(URL url) throws IOException {
		// The URL variant owns its stream and closes it in finally, even when a read throws.
		InputStream input = url.openStream();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		long count = 0;
		int n = 0;
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		
		try {
			while (-1 != (n = input.read(buffer))) {
				output.write(buffer, 0, n);
				count += n;
			}
		} finally {
			input.close();
		}
		
		output.flush();
		
		// count is a long running total, and null is returned when it exceeds Integer.MAX_VALUE.
		return count > Integer.MAX_VALUE ? null : output.toByteArray();
	}
	
	/**
	 * The caller owns this stream; it is read to the end but not closed.
	 */
	public static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		long count = 0;
		int n = 0;
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		
		// Each read fills at most 4096 bytes and may return fewer, so only the n bytes read are
		// written.
		while (-1 != (n = input.read(buffer, 0, DEFAULT_BUFFER_SIZE))) {
			output.write(buffer, 0, n);
			count += n;
		}
		
		output.flush();
		
		return count > Integer.MAX_VALUE ? null : output.toByteArray();
	}
	
}
