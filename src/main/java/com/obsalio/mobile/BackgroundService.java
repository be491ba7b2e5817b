package com.obsalio.mobile;

import android.os.AsyncTask;

/**
 * Runs run() off the UI thread. The callback then gets its result, or the ObsalioException it
 * threw, on the UI thread.
 */
abstract class BackgroundService extends AsyncTask<Void, Integer, Void> {

	private Object result;
	private ObsalioCallback obsalioCallback;
	private ObsalioException obsalioException;

	BackgroundService(ObsalioCallback callback) {
		this.obsalioCallback = callback;
		this.obsalioException = null;
		this.result = null;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			result = this.run();
		}
		catch (ObsalioException t) {
			obsalioException = t;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		// With no callback, the result is dropped.
		if (obsalioCallback != null) {
			ObsalioInternalCallback.innerCallback(obsalioCallback, result, obsalioException);
		}
	}

	public abstract Object run() throws ObsalioException;

	static void execute(BackgroundService backgroundService) {
		backgroundService.execute();
	}

}
