/*
 * Two static helpers: one converts density-independent pixels to whole pixels using the context's
 * display metrics, the other copies one stream into another.
 */
package com.evridex.webtv.commons.util;

import android.util.TypedValue;

import com.evridex.webtv.commons.network.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils
{
	/**
	 * The result is rounded to the nearest pixel; for example, 10 dip at density 1.5 gives 15.
	 */
	public static int dipToPixels(float dip, AppContext context)
	{
		// return display metric based pixel size of dip.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getDisplayMetrics()));
	}

	public static void copyStream(InputStream input, OutputStream output)
	{
		try
		{
			final byte[] buffer = new byte[4096];
			int n = 0;
			while (-1 != (n = input.read(buffer)))
				output.write(buffer, 0, n);

			output.flush();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			// Only input is closed here; output is flushed but left open for the caller.
			try
			{
				if (input != null)
					input.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
