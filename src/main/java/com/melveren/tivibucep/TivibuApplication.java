/*
 * When the process starts, the session singleton is built before Obsalio.init runs, so
 * getInstance() is non-null before any activity starts.
 */
package com.melveren.tivibucep;

import android.app.Application;

import com.obsalio.mobile.Obsalio;

/**
 * The application class named in the manifest: it creates the TivibuManager before any screen
 * starts.
 */
public final class TivibuApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		TivibuManager.createInstance(this);
		Obsalio.init(this);
	}
}
