/*
 * Posted by the guide refresh timer task; scrolls the guide component to the current time.
 */
package com.melveren.tivibucep.activity;

final class GuideRefreshRunnable implements Runnable {
	final GuideRefreshTask task;

	GuideRefreshRunnable(GuideRefreshTask guideRefreshTask) {
		task = guideRefreshTask;
	}

	public final void run() {
		task.activity.guideComponent.scrollToNow();
	}
}
