/*
 * Sends static logging calls to one AndroidLogger created when the class loads, and formats SOAP
 * traffic for the verbose level.
 */
package com.evridex.webtv.commons.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.protocol.HttpContext;

/**
 * Static helper methods for various logging operations. The assumption here is
 * that the whole system shares a common Logger instance (in order to be able to
 * control the entire system's debug levels from a single place). Methods are
 * supplied for common logging operations such as outputing string text and
 * dumping SOAP requests and responses in a friendly way.
 * 
 * The calls are forwarded to a <code>Logger</code> instance which can be
 * obtained through the relevant accessor.
 */
public final class Logs {
	private static final Logger logger;

	static {
		logger = new AndroidLogger();
	}

	public final static Logger getLogger() {
		return logger;
	}

	/**
	 * Logs verbose events. This method should be used only when there is a good
	 * reason, such as during development, as it outputs a great amount.
	 * 
	 * @param text
	 *            The text to be logged
	 */
	private static void verbose(String text) {
		// Private; code outside this class reaches verbose output through getLogger().verbose.
		logger.verbose(text);
	}

	public static void debug(String text) {
		logger.logDebug(text);
	}

	/**
	 * Logs informative events. Used mostly to provide additional context to
	 * other events that are to be logged, so as to ensure that the complete
	 * meaning is obtained.
	 * 
	 * @param text
	 *            Informative text to be logged
	 */
	public static void info(String text) {
		logger.logInfo(text);
	}

	public static void warn(String text) {
		logger.logWarn(text);
	}

	/**
	 * Helper method to output the soap request details.
	 * 
	 * @param context
	 * @param url
	 * @param action
	 * @param data
	 */
	public static void logSoapRequest(HttpContext context, String url,
			String action, String data) {
		// Returns unless the level reaches the verbose threshold of 32, so XML formatting and
		// cookie listing cost nothing at lower levels.
		if (logger.getLevel() < 32)
			return;

		data = XmlFormatter.format(data);
		// The cookie store is read from the HttpContext attribute; it may be missing or empty,
		// hence the null and empty checks before listing.
		CookieStore cookieStore = (CookieStore) context
				.getAttribute(ClientContext.COOKIE_STORE);
		Logs.verbose(" ");
		// The banner and cookies go out at info and debug level, and both pass, because this point
		// is reached only at level 32 or more.
		Logs.info("===> Soap Request: " + action + " => " + url + "  ===>");

		if (cookieStore != null && cookieStore.getCookies() != null && !cookieStore.getCookies().isEmpty()) {
			debug("Cookies: ");
			Iterator i = cookieStore.getCookies().iterator();
			while (i.hasNext()) {
				Cookie cookie = (Cookie) i.next();
				debug(cookie.toString());
			}
		}
		Logs.verbose(data);
		Logs.verbose(" ");
	}

	/**
	 * Helper method to output the soap response details.
	 * 
	 * @param url
	 * @param inputStream
	 * @return a stream with the same content as the supplied one
	 */
	public static InputStream logSoapResponse(final String url,
			InputStream inputStream) {
		if (logger.getLevel() < 32)
			return inputStream;
		// Logging the body consumes the stream, so the whole body is buffered and a new stream
		// over the same bytes is returned for the caller to parse; below level 32 the original
		// stream is returned untouched.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		StreamUtils.copyStream(inputStream, baos);
		inputStream = new ByteArrayInputStream(baos.toByteArray());
		// toString decodes the bytes with the platform's default charset.
		String soapFormatted = baos.toString();
		soapFormatted = XmlFormatter.format(soapFormatted);
		Logs.verbose(" ");
		Logs.debug("<=== <=== <=== <===   Soap Response: " + url
				+ "   <=== <=== <=== <===");
		Logs.verbose(soapFormatted);
		Logs.verbose(" ");
		return inputStream;
	}
}
