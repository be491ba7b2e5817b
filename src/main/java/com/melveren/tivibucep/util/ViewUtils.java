/*
 * Static helpers for screen sizing, stream reading and opening links in the app's own web
 * activity. The two sizing methods work differently: one converts density-independent units with
 * the app's shared display metrics, and the other scales a design width in proportion to the live
 * screen width.
 */
package com.melveren.tivibucep.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.evridex.webtv.commons.util.LocaleStrings;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.activity.AveaWebActivity;
import com.melveren.tivibucep.activity.ProfileMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ViewUtils {
	public static int dpToPx(float dp) {
		// The result is rounded to whole pixels.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				TivibuManager.getInstance().getDisplayMetrics()));
	}

	/**
	 * Created once and then reused, but refilled from the default display on each call, so a
	 * change in screen width is picked up.
	 */
	private static DisplayMetrics displayMetrics;

	// Scales a size designed for a 320px wide screen to the current screen width.
	public static int scaleForScreen(int designWidth, Context context) {
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
		}
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;

		// Integer math truncates; on a 720px wide screen a design width of 100 becomes 720*100/320
		// = 225.
		return (screenWidth * designWidth) / 320;
	}

	/**
	 * Returns the full contents decoded with the platform default charset, or null if reading
	 * fails.
	 */
	public static String readStream(InputStream inputStream) {
		String output = null;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int bytesRead;
			while (-1 != (bytesRead = inputStream.read(buffer)))
				outputStream.write(buffer, 0, bytesRead);
			// The stream is closed here after a successful read, so callers cannot read from it
			// again.
			inputStream.close();
			outputStream.flush();
			output = outputStream.toString();
		} catch (IOException e) {

			e.printStackTrace();
			// A read that fails midway still closes the stream.
			try {
				inputStream.close();
			} catch (IOException closeFailed) {
			}
		}
		return output;
	}

	public static void openUrl(Context context, String url, ProfileMenuItem profileMenuItem) {
		// A null or empty URL returns at once without starting anything.
		if ((url == null) || (LocaleStrings.isNullOrEmpty(url)))
			return;

		if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
			url = "http://" + url;
		}

		Uri uri = null;

		try {
			uri = Uri.parse(url);
		} catch (Exception e) {

		}

		// Only a failed parse stops the call at this point.
		if (uri == null)
			return;

		// The web activity receives the prefixed URL and the caller's menu item as intent extras.
		Intent intent = new Intent(context, AveaWebActivity.class);
		intent.putExtra(AveaWebActivity.EXTRA_PAGE_URL, url);
		intent.putExtra(AveaWebActivity.EXTRA_PAGE_TYPE, profileMenuItem);
		context.startActivity(intent);
	}
}
