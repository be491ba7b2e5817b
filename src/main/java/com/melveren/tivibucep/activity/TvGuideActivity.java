/*
 * Shows the TV guide over the session's reminder channels and opens a program detail screen when a
 * program is selected. Each resume schedules a GuideRefreshTask on the activity's one Timer,
 * except the first resume after returning from a detail screen, and onDestroy cancels that Timer.
 * The banner ad is loaded on resume and destroyed on pause.
 */
package com.melveren.tivibucep.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evridex.webtv.commons.network.ProgramInfo;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.view.AdViewWrapper;
import com.melveren.tivibucep.view.tvguide.ProgramSelectionListener;
import com.melveren.tivibucep.view.tvguide.TvGuideComponent;

import java.util.Timer;

/**
 * Activity for viewing the tv guide
 */
public class TvGuideActivity extends BaseTivibuActivity implements
		ProgramSelectionListener {

    TvGuideComponent guideComponent;
	private AdViewWrapper adView;
	private boolean openedDetail = false;
	/**
	 * One Timer for the screen's refreshes, cancelled when the screen is destroyed.
	 */
	private final Timer refreshTimer = new Timer();

	@Override
	public final void onProgramSelected(final ProgramInfo program) {
		Intent intent = new Intent(this, TvProgramDetailActivity.class);
		intent.putExtra("Program Brief Info",
				program.getEntry());
		startActivity(intent);
		// Set after starting the detail screen so the next onResume skips its refresh.
		openedDetail = true;
	}

	@Override
	protected final String getScreenName() {
		return "TV Guide Screen";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_guide_screen);
        guideComponent = (TvGuideComponent) findViewById(R.id.tv_guide_component);
		guideComponent.setChannels(TivibuManager.getInstance().getSessionManager().reminders);
		guideComponent.setListener(this);
		adView = (AdViewWrapper) findViewById(R.id.tap_banner);
	}

	@Override
	protected void onPause() {
		super.onPause();
		adView.destroyAd();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!openedDetail) {
			// The refresh runs 300 ms later on the Timer's thread, not the main thread.
			refreshTimer.schedule(new GuideRefreshTask(this), 300);
		}
		// Cleared on every resume, so only the first return after a detail screen skips the
		// refresh.
		openedDetail = false;
		adView.loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling drops any refresh still waiting to run.
		refreshTimer.cancel();
	}

}
