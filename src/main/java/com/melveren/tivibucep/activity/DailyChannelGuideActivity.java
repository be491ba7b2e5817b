package com.melveren.tivibucep.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.ProgramInfo;
import com.evridex.webtv.commons.view.RemoteImageView;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.FontProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** An activity for listing a channel's daily EPG data */
public class DailyChannelGuideActivity extends BaseTivibuActivity {

	/**
	 * Stays null until onCreate finds the channel named in the intent; every later use depends on
	 * that lookup having succeeded.
	 */
	Channel channel = null;
	List programs = new ArrayList();
	private TextView resultView;
	private ListView programList;

	/**
	 * Reference to the remote image view that holds the channel's logo in this
	 * view.
	 */
	private RemoteImageView logoView;

	/** The text view that displays the channel's name. */
	private TextView channelNameView;

	/** The channel name to display to the user */
	private String channelName = "";

	/** The "remove from favorites" button */
	private Button removeFavButton;

	/** The "add to favorites" button */
	private Button addFavButton;

	/**
	 * An asynchronous operation that attempts to toggle the "favorite" variable
	 * of a {@link Channel}.
	 */
	private AsyncTask favoriteTask;

	private Button watchButton;

	/**
	 * Performs an operation that will remove the channel associated with this
	 * activity from the current user's list of favorite channels.
	 */
	protected final void removeFavorite() {

		// Cancels any earlier toggle first. cancel(false) does not interrupt work already running,
		// but a cancelled AsyncTask reports through onCancelled instead of onPostExecute, so only
		// the newest toggle reaches the screen.
		if (favoriteTask != null) {

			favoriteTask.cancel(false);
		}

		favoriteTask = new FavoriteToggleTask(this, "RemoveFavorite").execute();
	}

	/** Sets the user interface's favorite state widgets. */
	protected final void updateFavoriteButtons() {

		// INVISIBLE keeps the hidden button's space in the layout. onCreate uses GONE for the same
		// choice.
		if (TivibuManager.getInstance().getSessionManager().reminders.isFavorite(channel.getChannelId())) {

			addFavButton.setVisibility(View.INVISIBLE);
			removeFavButton.setVisibility(View.VISIBLE);
		}

		else {

			addFavButton.setVisibility(View.VISIBLE);
			removeFavButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Launches a {@link TvProgramDetailActivity} corresponding to the selected
	 * program guide item within the current daily channel guide view.
	 * 
	 * @param index The index of the selected program guide item
	 */
	public final void openProgramDetail(int index) {

		// The index must be a valid position in programs. The programme's entry is passed on, under
		// the extra key "Program Brief Info".
		ProgramInfo program = (ProgramInfo) programs.get(index);
		Intent intent = new Intent(DailyChannelGuideActivity.this, TvProgramDetailActivity.class);
		intent.putExtra("Program Brief Info", program.getEntry());
		startActivity(intent);
	}

	/**
	 * Performs an operation that will add the channel associated with this
	 * activity to the current user's list of favorite channels.
	 */
	protected final void addFavorite() {

		if (favoriteTask != null) {

			favoriteTask.cancel(false);
		}

		favoriteTask = new FavoriteToggleTask(this, "AddFavorite").execute();
	}

	/**
	 * Dismisses the current dialog first. If the user had already dismissed it, the activity
	 * finishes instead of showing the guide.
	 */
	public final void refreshProgramList() {

		dismissCurrentDialog();

		if (dialogDismissed) {

			finish();
		}

		else {

			// Populate a program list adapter based on the currently
			// known list of program info objects.
			DailyGuideAdapter adapter = new DailyGuideAdapter(this, DailyChannelGuideActivity.this);

			// Count the known program information objects
			int pageSize = 0;

			if (programs != null) {

				pageSize = programs.size();
			}

			// There is some programming information
			if (pageSize > 0) {

				// Set our program list's adapter
				resultView.setVisibility(View.GONE);
				programList.setAdapter(adapter);
			}

			// There is no programming information; hide our
			// program list.
			else {

				resultView.setVisibility(View.VISIBLE);
				// With no programs the list is emptied and the "no result" text is shown instead.
				programList.removeAllViewsInLayout();
				programList.invalidate();
			}

			// We have some amount of program data to scan through
			if (programs != null && !programs.isEmpty()) {

				// Grab the present-day date
				Date present = TivibuManager.getInstance().getFormatter().getNow();

				// Scan through the program list
				int onAirIndex = programs.size() - 1;
				// Assumes programs are ordered by start time. Example: starts at 08:00, 10:00 and
				// 12:00 with the time now 11:00 stop at index 2, so index 1 is selected. If the
				// time is before the first start, nothing is selected; once every program has
				// started, the last one is.
				int maxIndex = programs.size();

				for (int i = 0; i < maxIndex; i++) {

					// Grab the program information from the program list
					ProgramInfo current = (ProgramInfo) programs.get(i);

					// The present moment occurs before this program starts;
					// pick the preceding item as the program now on air.
					if (present.before(current.getStartTime())) {

						onAirIndex = i - 1;
						break;
					}
				}

				// There is a program on air; select it in the list.
				if (onAirIndex >= 0) {

					programList.setSelection(onAirIndex);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_daily_channel_guide);
		programList = (ListView) findViewById(R.id.epgList);
		logoView = (RemoteImageView) findViewById(R.id.mLogo);
		logoView.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The loader has to be set before startLoad is called further down.
		logoView.setLoader(TivibuManager.getInstance().getSessionManager().reminders.getPosterLoader());
		channelNameView = (TextView) findViewById(R.id.mChannelName);
		resultView = (TextView) findViewById(R.id.mResult);
		programList.setOnItemClickListener(new DailyGuideItemClickListener(this));

		// Set the view's special features to eliminate any vestigial effects
		programList.setFadingEdgeLength(0);
		programList.setScrollingCacheEnabled(false);

		addFavButton = (Button) findViewById(R.id.btnAddFav);
		addFavButton.setOnClickListener(new DailyGuideAddFavoriteListener(this));

		removeFavButton = (Button) findViewById(R.id.btnRemoveFav);
		removeFavButton.setOnClickListener(new DailyGuideRemoveFavoriteListener(this));

		watchButton = (Button) findViewById(R.id.btnWatch);
		watchButton.setOnClickListener(new DailyGuideWatchClickListener(this));

		// Grab the font provider
		FontProvider fontProvider = FontProvider.getInstance();

		// Update all of the views with fonts
		watchButton.setTypeface(fontProvider.getRegularFont(this));
		removeFavButton.setTypeface(fontProvider.getRegularFont(this));
		addFavButton.setTypeface(fontProvider.getRegularFont(this));
		channelNameView.setTypeface(fontProvider.getBoldFont(this));

		// Any exception here, such as missing intent extras or a channel name that finds no
		// channel, shows the "no data" message and closes the screen.
		try {

			// Grab the channel name from the calling intent
			channelName = getIntent().getExtras().getString("ChannelName");
			channel = TivibuManager.getInstance().getSessionManager().reminders.findChannel(channelName);

			// Attempt to determine the actual channel name
			channelName = channel.getName();

			// Update the text view containing the channel's name
			channelNameView.setText(channelName);

			// Attempt to set the logo for this channel
			logoView.setImageKey(channel);
			logoView.startLoad();

			if (TivibuManager.getInstance().getSessionManager().reminders.isFavorite(channel.getChannelId())) {

				addFavButton.setVisibility(View.GONE);
				removeFavButton.setVisibility(View.VISIBLE);
			}

			else {

				removeFavButton.setVisibility(View.GONE);
				addFavButton.setVisibility(View.VISIBLE);
			}

			// Load our daily guide task
			if (!TivibuManager.getInstance().isOffline()) {

				// Without a network the screen closes at once, with no message.
				new DailyGuideLoadTask(this).execute();
			}

			else {

				finish();
			}
		}

		// On any errors, return to the previous activity
		catch (Exception e) {

			TivibuManager.getInstance().showMessage(getString(R.string.nodata));
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (favoriteTask != null) {

			// Cancelling here keeps a pending toggle from reaching onPostExecute after the
			// activity is destroyed.
			favoriteTask.cancel(false);
			favoriteTask = null;
		}
	}

	/**
	 * Obtains the screen name for Google analytics reporting.
	 * 
	 * @return The screen name
	 */
	@Override
	protected final String getScreenName() {

		// This string is the analytics screen key. Renaming it starts a separate entry in the
		// reports.
		return "Daily Channel EPG Screen";
	}
}
