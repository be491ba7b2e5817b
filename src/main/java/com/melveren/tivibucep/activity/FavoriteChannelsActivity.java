package com.melveren.tivibucep.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.util.Logs;
import com.evridex.webtv.commons.view.RemoteImageView;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.view.AdViewWrapper;
import com.melveren.tivibucep.view.ChannelLogoView;

import java.util.List;

/** Lists the user's favorite channels and corresponding menu controls */
public class FavoriteChannelsActivity extends BaseTivibuActivity {

	/** A linearlayout that stores any favorite channels on the first line. */
	private LinearLayout line1;

	/** The second favorite channel line */
	private LinearLayout line2;

	/** The third favorite channel line */
	private LinearLayout line3;

	/** The top separator image view */
	private View firstLineSeparator;

	/** The lower separator image view */
	private View secondLineSeparator;

	/** The view to display if the user has no favorites */
	private View emptyView;

	/** The edit button */
	Button editButton;

	/** The button that ends edit mode. */
	Button okButton;

	/** The advertisement banner */
	private AdViewWrapper adBanner;

	/**
	 * Builds a channel view allowing for the selection or removal of a channel
	 * as a favorite.
	 * 
	 * @param channel The channel being displayed
	 * @return The constructed linear layout information
	 */
	private View createChannelView(Channel channel) {

		// Create the channel view itself
		ChannelLogoView channelView = new ChannelLogoView(this);
		RemoteImageView posterView = channelView.getPosterImage();
		posterView.setLoader(TivibuManager.getInstance().getSessionManager().reminders.getPosterLoader());

		posterView.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The Channel object itself is the image key for the session channel manager's loader.
		posterView.setImageKey(channel);
		posterView.startLoad();

		// Create the click listener
		posterView.setOnClickListener(new FavoriteChannelsItemClickListener(this, channel));

		// Set the channel label
		channelView.getChannelNameLabel().setText(channel.getName());
		ImageButton removeButton = channelView.getDeleteButton();
		removeButton.setBackgroundResource(R.drawable.ico_delete);
		removeButton.setOnClickListener(new FavoriteChannelsRemoveListener(this, channel));

		// Return the constructed view
		return channelView;
	}

	/**
	 * Shows the deletion icon provided the presence of a particular channel
	 * view.
	 */
	private static void showDeleteIcon(ChannelLogoView channelView) {

		// Callers must pass views built by createChannelView.
		channelView.getDeleteButton().setVisibility(View.VISIBLE);
	}

	/** Rebuilds the list without delete icons and shows the edit button again if favorites are left */
	final void closeEditMode() {

		try {

			// Any exception while rebuilding is reduced to a generic failure message, and the
			// buttons may then be left as they were.
			refreshList(false);
			editButton.setVisibility(emptyView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			okButton.setVisibility(View.GONE);
		}

		catch (Exception e) {

			TivibuManager.getInstance().showMessage("İşlem başarısız");
		}
	}

	/** Refreshes the favorite channel list view within the activity */
	final void refreshList(boolean editMode) {

		// Determine whether this user has any favorite channels; show
		// an empty view if not
		if (TivibuManager.getInstance().getSessionManager().reminders.getFavorites().isEmpty()) {

			emptyView.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);

			// Also hides both separators, so an empty screen shows no dividers.
			clearLines();
		}

		// Otherwise...
		else {

			// Hide the empty view and show the edit button
			emptyView.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.GONE);

			// Clear all of the favorite lines
			clearLines();

			// Get the list of favorite channels
			List favorites = TivibuManager.getInstance().getSessionManager().reminders.getFavorites();

			// If there are favorite channels...
			if (favorites != null) {

				// For each of the favorite channels
				int favCount = favorites.size();
				for (int i = 0; i < favCount; i++) {

					// Get the current channel
					Channel current = (Channel) favorites.get(i);

					// A null entry is skipped but still uses up its index. The channels after it
					// do not move up, and favCount still counts it.
					if (current == null) {

						continue;
					}

					// Set the first favorite channel line
					if (i < 4) {

						line1.addView(createChannelView(current));
					}

					// Set the middle favorite channel line
					else if (i < 8) {

						line2.addView(createChannelView(current));
					}

					else if (i < 12) {

						line3.addView(createChannelView(current));
					}

					// Channels beyond the third line are removed from the favorites
					else {

						Logs.warn("remove: " + i);
						TivibuManager.getInstance().getSessionManager().reminders.unfavoriteChannel(current, new FavoriteChannelsEmptyCallback(this));
					}
				}

				// Show the necessary line separator views
				if (favCount > 8) {

					firstLineSeparator.setVisibility(View.VISIBLE);
					secondLineSeparator.setVisibility(View.VISIBLE);
				}

				// Show one separator view
				else if (favCount > 4) {

					firstLineSeparator.setVisibility(View.VISIBLE);
				}
			}

			// With editMode set, put the activity view into edit mode.
			if (editMode) {

				startEditMode();
			}
		}
	}

	/** Shows the delete icons of all favorite items and switches to the OK button */
	final void startEditMode() {

		try {

			// Every child of the lines is cast to ChannelLogoView. Any other child throws, and the
			// catch below turns that into a failure message.
			for (int i = 0; i < line1.getChildCount(); i++)
				showDeleteIcon((ChannelLogoView) line1.getChildAt(i));

			for (int i = 0; i < line2.getChildCount(); i++)
				showDeleteIcon((ChannelLogoView) line2.getChildAt(i));

			for (int i = 0; i < line3.getChildCount(); i++)
				showDeleteIcon((ChannelLogoView) line3.getChildAt(i));

			editButton.setVisibility(View.GONE);
			okButton.setVisibility(View.VISIBLE);
		}

		catch (Exception e) {

			TivibuManager.getInstance().showMessage("İşlem başarısız");
		}
	}

	/** Removes the channel lines from the view */
	private void clearLines() {

		line1.removeAllViews();
		line2.removeAllViews();
		line3.removeAllViews();

		firstLineSeparator.setVisibility(View.GONE);
		secondLineSeparator.setVisibility(View.GONE);
	}

	/**
	 * Obtains the screen name for Google analytics reporting.
	 * 
	 * @return The screen name
	 */
	@Override
	protected final String getScreenName() {

		return "Favorite Channels Screen";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// super.onCreate is inside the try, so any failure here, including a missing view, shows a
		// message and finishes the activity.
		try {

			// Perform superclass initialization steps
			super.onCreate(savedInstanceState);

			// Remove the window title and set the activity's content view
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_favorite_channels);

			adBanner = (AdViewWrapper) findViewById(R.id.tap_banner);

			// Get the favorite channel lines
			line1 = (LinearLayout) findViewById(R.id.mFavLine1);
			line2 = (LinearLayout) findViewById(R.id.mFavLine2);
			line3 = (LinearLayout) findViewById(R.id.mFavLine3);

			// Save references to line separator views
			firstLineSeparator = (ImageView) findViewById(R.id.mFirstLine);
			secondLineSeparator = (ImageView) findViewById(R.id.mSecondLine);

			emptyView = findViewById(R.id.img_no_favorite_channels);
			// Hidden until refreshList decides whether there are any favorites.
			emptyView.setVisibility(View.GONE);

			editButton = (Button) findViewById(R.id.btnEdit);
			editButton.setOnClickListener(new FavoriteChannelsEditListener(this));

			okButton = (Button) findViewById(R.id.btnOk);
			okButton.setOnClickListener(new FavoriteChannelsDoneListener(this));
		}

		// Should we fail to open the activity, provide a warning
		catch (Exception e) {

			Log.d("FavoriteChannels OnCreate Hatası:", e.getMessage(), e);

			// Notify the user
			TivibuManager.getInstance().showMessage("Favoriler açılırken sorun oluştu");

			// Okay, we should halt this class
			finish();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// The banner is destroyed on every pause and loaded again in onResume.
		adBanner.destroyAd();
	}

	@Override
	public void onResume() {

		super.onResume();

		try {

			// Build the favorite channel list
			refreshList(false);
		}

		// The favorite channel list could not be built
		catch (Exception e) {

			TivibuManager.getInstance().showMessage("Favoriler oluşturulamadı");
		}

		adBanner.loadAd();
	}

	@Override
	public boolean onSearchRequested() {

		// Returning false stops the search key from opening search on this screen.
		return false;
	}
}
