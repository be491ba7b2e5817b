package com.melveren.tivibucep.activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, so it never touches views directly.
 */
final class GuideRefreshTask extends TimerTask {
	final TvGuideActivity activity;

	GuideRefreshTask(TvGuideActivity tvGuideActivity) {
		activity = tvGuideActivity;
	}

	@Override
	public final void run() {
		// Refresh has to run on the guide view's UI thread
		activity.guideComponent.getHandler().post(new GuideRefreshRunnable(this));
	}
}
