/*
 * Downloads poster and channel images over HTTP and decodes them into Bitmaps. The constructor
 * reads the image base URL and device type from the AppContext's server config. loadBitmap and
 * getChannelImage each build a URL and pass it to downloadBitmap. On first use, downloadBitmap
 * creates one ClientConnectionManager and reuses it for every later download, wrapping it in a
 * fresh DefaultHttpClient per call with the AppContext's HttpContext. Failures are printed and
 * yield a null Bitmap rather than an exception.
 */
package com.evridex.webtv.commons.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evridex.iiscache.model.ClientType;
import com.evridex.webtv.commons.network.AppContext;
import com.evridex.webtv.commons.network.DeviceTypes;
import com.evridex.webtv.commons.network.Vod;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public final class BitmapLoader
{
	private AppContext config;
	/**
	 * Set only to false in this class, so the manager built in downloadBitmap takes the branch
	 * with the browser-compatible hostname verifier.
	 */
	private boolean trustAllHosts = false;

	private String baseUrl;
	private ClientType deviceType;

	/**
	 * Null until the first downloadBitmap call, then built once and shared by every client created
	 * afterwards.
	 */
	private ClientConnectionManager connectionManager;

	public BitmapLoader(AppContext config)
	{
		this.config = config;

		baseUrl = config.getServerConfig().getImageBaseUrl();
		deviceType = config.getServerConfig().getDeviceType();

		this.trustAllHosts = false;
	}

	/*
	 * Create connection manager for httpclients
	 */
	private static ClientConnectionManager createConnectionManager(HttpParams params, boolean trustAll)
	{
		ClientConnectionManager ccm;

		// Both branches register https on port 443 and http on port 80 and differ only in the
		// socket factory used for https.
		if (trustAll)
		{
			try
			{
				// Trust all ssl connections
				TrustAllSslSocketFactory sslSocketFactory = new TrustAllSslSocketFactory();

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("https", sslSocketFactory, 443));
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				ccm = new ThreadSafeClientConnManager(params, registry);
			} catch (Exception e)
			{
				// A failure while building the socket factory is rethrown unchecked;
				// downloadBitmap's catch turns it into a null result.
				throw new RuntimeException(e);
			}
		} else
		{
			X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			// sets up parameters
			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory ssf = SSLSocketFactory.getSocketFactory();
			ssf.setHostnameVerifier(verifier);
			registry.register(new Scheme("https", ssf, 443));
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// and create the ThreadSafeClientConnManager with the above registry
			ccm = new ThreadSafeClientConnManager(params, registry);

			// This sets the process-wide default for HttpsURLConnection, so it also affects HTTPS
			// connections made outside this class.
			HttpsURLConnection.setDefaultHostnameVerifier(verifier);
		}

		return (ccm);
	}

	private static HttpParams createHttpParams() {
		HttpParams params = new BasicHttpParams();

		// HTTP protocol params
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(params, false);

		// HTTP connection params
		HttpConnectionParams.setConnectionTimeout(params, 30000 /* connectionTimeout */);
		// Both timeouts are 30000 ms, so a connect or read that stalls for 30 seconds fails and
		// the download returns null.
		HttpConnectionParams.setSoTimeout(params, 30000 /* socketTimeout */);

		return (params);
	}

	public final Bitmap loadBitmap(Vod vod)
	{
		// The host comes from the session summary at call time, not from baseUrl, so poster URLs
		// follow the current session.
		String host = config.getSessionManager().summary.primaryPop;

		String url;
		// The device type is compared by reference; when it is ANDROID the path uses /3gppvod,
		// otherwise /mobvod/android. For example, host h, program 42 and poster p.jpg give
		// h/3gppvod/42/p.jpg on ANDROID.
		if (deviceType == DeviceTypes.ANDROID)
		{
			url = "http://" + host + "/3gppvod" + "/" + vod.getProgramId() + "/" + vod.getPosterUrl();

		} else
		{
			url = "http://" + host + "/mobvod/android" + "/" + vod.getProgramId() + "/" + vod.getPosterUrl();
		}

		return (downloadBitmap(url));
	}

	public final Bitmap getChannelImage(String channelID)
	{
		// baseUrl is concatenated as is, so it must already end with the separator before
		// getImage.aspx; channelID is appended without encoding.
		String url = baseUrl + "getImage.aspx?ChannelID=" + channelID;

		return downloadBitmap(url);
	}

	public final Bitmap downloadBitmap(String url)
	{
		HttpEntity entity = null;
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try
		{
			if (connectionManager == null)
				connectionManager = createConnectionManager(createHttpParams(), trustAllHosts);

			HttpParams params = createHttpParams();

			final DefaultHttpClient client = new DefaultHttpClient(connectionManager, params);

			final HttpContext context = config.getHttpContext();

			final HttpGet getRequest = new HttpGet(url);

			HttpResponse response = client.execute(getRequest, context);
			// The whole response body is read into memory first, so decoding reads from that
			// buffer rather than from the live connection.
			entity = new BufferedHttpEntity(response.getEntity());
			inputStream = entity.getContent();

			// decodeStream returns null for data it cannot decode, so bitmap stays null in that
			// case, as it does on any exception.
			if (inputStream != null)
				bitmap = BitmapFactory.decodeStream(inputStream);

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				// These calls run even after a failure; an IOException here is only printed and
				// does not change the returned bitmap.
				if (entity != null)
					entity.consumeContent();

				if (inputStream != null)
					inputStream.close();

			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return bitmap;
	}

}
