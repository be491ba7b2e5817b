package com.melveren.tivibucep.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evridex.soap.AsyncOperation;
import com.evridex.webtv.commons.util.Logs;
import com.evridex.webtv.commons.view.RemoteImageView;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.FontProvider;
import com.melveren.tivibucep.util.ViewUtils;
import com.melveren.tivibucep.view.ConstrainedGridLayout;
import com.melveren.tivibucep.view.HorizontalPager;
import com.melveren.tivibucep.view.PagerPositionIndicator;

import java.util.List;

/**
 * This activity lists the default channels.
 */
public class DefaultChannelsListActivity extends BaseTivibuActivity {

	/** The title label for the list */
	private TextView titleView;

	/** The view for displaying the feature logo */
	private ImageView logoView;

	/** An asynchronous operation for updating the channel request. */
	AsyncOperation channelRequest;

	/** The on click listener for channel views */
	private View.OnClickListener clickListener = new DefaultChannelsInfoListener(this);

	/** The ids of the channels to list */
	List channels;

	protected boolean channelsLoaded;

	/** Build a region of empty white space */
	private View createSpacer() {

		View spacer = new View(this);

		// A zero height with weight 0.5 means two spacers share the leftover vertical space
		// equally around the pager, which has weight 1.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		params.weight = 0.5f;

		spacer.setLayoutParams(params);

		return spacer;
	}

	/** Builds the channel horizontal pager view */
	private HorizontalPager buildChannelPager() {

		// Create an image loader for all of the default channel logos
		DefaultChannelImageCache imageCache = new DefaultChannelImageCache(this);

		// Set the linear layout parameters for the pager view
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;

		// Create the pager object and set its layout parameters
		HorizontalPager pager = new HorizontalPager(this);
		pager.setLayoutParams(params);

		// Determine the total number of pages to create
		int pageCount = (int) Math.ceil(channels.size() / 12.0);

		// Page each channel in the pager view
		for (int i = 0, channelIndex = 0; i < pageCount; i++) {

			// Create a linear layout that stores 3 channel grids
			LinearLayout pageLayout = new LinearLayout(this);
			pageLayout.setOrientation(LinearLayout.VERTICAL);

			// For each of the three rows representing the various channel groupings
			for (int j = 0; j < 3; j++) {

				// Create a channel constraining grid
				ConstrainedGridLayout gridLayout = new ConstrainedGridLayout(this);

				// For each cell of the constraining grid
				for (int k = 0; k < 4; k++) {

					// We have a channel to display
					if (channelIndex < channels.size()) {

						// Retrieve the channel from the list
						long channelId = (Long) channels.get(channelIndex);

						// Construct an image view that displays a particular
						// channel's
						// logo
						RemoteImageView channelPosterView = new RemoteImageView(this);
						ImageView imageView = channelPosterView.getImageView();
						imageView.setBackgroundResource(R.drawable.channel_icon_bg_normal);
						int padding = ViewUtils.scaleForScreen(5, this);
						imageView.setPadding(padding, padding, padding, padding);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

						// The channel id is the image key for the shared DefaultChannelImageCache
						// loader.
						channelPosterView.setImageKey(channelId);
						channelPosterView.setLoader(imageCache);
						channelPosterView.startLoad();
						channelPosterView.setOnClickListener(clickListener);

						gridLayout.addView(channelPosterView);

						channelIndex++;
					}
				}

				// Add the constraining grid layout to the page
				pageLayout.addView(gridLayout);

				// Build a separator image for all but the last of the channel
				// grids
				if (j < 2) {

					ImageView separator = new ImageView(this);
					separator.setImageResource(R.drawable.dashed_separator_line);
					separator.setScaleType(ImageView.ScaleType.FIT_CENTER);

					LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					separatorParams.weight = 1.0f;
					separator.setLayoutParams(separatorParams);

					pageLayout.addView(separator);
				}
			}

			// Add the page grid to the root pager
			pager.addView(pageLayout);
		}

		return pager;
	}

	/**
	 * Updates the activity with the received channel information, once it
	 * becomes available.
	 * 
	 */
	protected final void onChannelsLoaded(Boolean completed) {

		// We have successfully loaded the channel information
		if (completed.equals(Boolean.TRUE)) {

			// Get the content pane
			ViewGroup contentPane = (ViewGroup) findViewById(R.id.content_pane);

			// Log some information
			Logs.warn("Content pane height: " + contentPane.getHeight());

			// Clear all of the views currently visible by this view group
			contentPane.removeAllViews();

			// Add a spacer
			contentPane.addView(createSpacer());

			// Build the channel pager and indicator
			HorizontalPager pager = buildChannelPager();
			contentPane.addView(pager);

			// Instruct the channel pager to use our position indicator
			PagerPositionIndicator indicator = new PagerPositionIndicator(this, R.drawable.pagination_dot_states);
			indicator.setPager(pager);

			// Apply padding view
			int padding = ViewUtils.scaleForScreen(10, this);
			indicator.setPadding(padding, padding, padding, padding);

			// Add the indicator
			contentPane.addView(indicator);

			// Add another spacer
			contentPane.addView(createSpacer());
		}
	}

	/** Ends loading: the channel request has answered, so there is nothing left to cancel. */
	final void finishLoading() {

		channelRequest = null;
	}

	/**
	 * Obtains the screen name for Google analytics reporting.
	 * 
	 * @return The screen name
	 */
	@Override
	protected final String getScreenName() {

		return "Default Channels List Screen";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_default_channels_list);

		// Get the title and logo views
		titleView = (TextView) findViewById(R.id.lbl_feature_title);
		logoView = (ImageView) findViewById(R.id.img_feature_logo);

		// Set the title font
		Typeface font = FontProvider.getInstance().getBoldFont(this);

		titleView.setTypeface(font);

		// Set the back button listener
		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new DefaultChannelsCloseListener(this));

		// Set the white channels icon as the view's logo image and
		// title text
		logoView.setImageResource(R.drawable.icon_white_channels);
		titleView.setText(getString(R.string.kanallar_title).toUpperCase());

		// Build and submit channel requests
		DefaultChannelsBooleanCallback loadedCallback = new DefaultChannelsBooleanCallback(this);

		// Log that the channel request was initialized
		Logs.warn("MAKING CHANNEL REQUEST");
		channelRequest = TivibuManager.getInstance().getSessionService().getDefaultMobileChannels();
		// The callback is attached before execute, and the request is kept so onDestroy can cancel
		// it.
		channelRequest.setCallback(new DefaultChannelsLoadCallback(this, loadedCallback));
		channelRequest.execute();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// If we can find an asynchronous task, kill it
		if (channelRequest != null) {

			// Cancels an unfinished channel request so its callback does not update a destroyed
			// activity.
			channelRequest.cancel();
			channelRequest = null;
		}
	}
}
