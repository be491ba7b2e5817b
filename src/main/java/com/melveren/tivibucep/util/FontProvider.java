/*
 * Lazily loads two typefaces from the app assets and caches them on one shared instance, so later
 * calls skip reading the assets.
 */
package com.melveren.tivibucep.util;

import android.content.Context;
import android.graphics.Typeface;

public final class FontProvider {
	private static final String REGULAR_FONT_FILENAME = "fonts/" + "neo_sans_pro_regular.ttf";
	private static final String BOLD_FONT_FILENAME = "fonts/" + "neo_sans_pro_bold.ttf";

	private static final FontProvider instance = new FontProvider();

	public static FontProvider getInstance() {
		return instance;
	}

	private Typeface regularFont;
	private Typeface boldFont;

	/**
	 * Loads both fonts together, so the first call to either getter fills both fields.
	 */
	private void loadFonts(Context context) {
		regularFont = Typeface.createFromAsset(context.getAssets(), REGULAR_FONT_FILENAME);
		boldFont = Typeface.createFromAsset(context.getAssets(), BOLD_FONT_FILENAME);
	}

	public final Typeface getRegularFont(Context context) {
		// The context matters only on the first call; once the font is cached it is ignored.
		if (regularFont == null) {
			loadFonts(context);
		}

		return regularFont;
	}

	public final Typeface getBoldFont(Context context) {
		if (boldFont == null) {
			loadFonts(context);
		}

		return boldFont;
	}
}
