/*
 * Browses the session's channel list either as a horizontal strip of poster tiles (grid mode, the
 * starting mode) or as a list whose adapter is built on first use. The selected tile is enlarged
 * and scrolled into place. The screen then shows the channel's name, the current time, the show
 * airing (loaded by ChannelInfoLoadTask) and the matching favorite button. selectedChannel,
 * selectedLayout, gridMode and itemSize are shared by the selection, mode and lifecycle methods.
 * The banner ad runs only in list mode: it is loaded on resume or when switching to the list, and
 * destroyed on pause or when switching to the grid.
 */
package com.melveren.tivibucep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.util.StreamUtils;
import com.evridex.webtv.commons.view.RemoteImageView;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.FontProvider;
import com.melveren.tivibucep.view.AdViewWrapper;

import java.util.List;

public class ChannelsActivity extends BaseTivibuActivity {
	private TextView channelNameView;
	private TextView titleView;
	private TextView timeView;
	Button listButton;
	Button gridButton;
	View listView;
	RelativeLayout gridView;
	LinearLayout scrollLayout;
	ListView channelList;
	ImageButton addFavoriteButton;
	ImageButton removeFavoriteButton;
	private ImageButton watchButton;
	private ImageButton guideButton;
	Channel selectedChannel;
	private ViewGroup adContainer;
	private AdViewWrapper bannerAd;
	private HorizontalScrollView horizontalScroll;
	/**
	 * Side length in pixels of an unselected tile, set in onCreate to a fifth of the screen width
	 * divided by 5.2 rather than 5. For example, a 1080-pixel screen gives 207.
	 */
	private int itemSize = 0;
	private RelativeLayout selectedLayout;

	/**
	 * Returns a tile to its unselected look: normal background and an itemSize square. The
	 * WRAP_CONTENT params are set first so that getLayoutParams yields a LinearLayout.LayoutParams
	 * to resize.
	 */
	private void resetChannelLayout(RelativeLayout v) {
		v.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		v.setBackgroundResource(R.drawable.channel_icon_bg_normal);
		LinearLayout.LayoutParams layoutParams;
		layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		layoutParams.width = itemSize;
		layoutParams.height = itemSize;
		v.setLayoutParams(layoutParams);
	}

	/**
	 * A tile that is already selected keeps its look, but the scroll still runs. Otherwise the old
	 * tile is reset and the new one is grown to 1.2 × itemSize; for example, 207 becomes 248.
	 */
	void selectChannelLayout(RelativeLayout v, boolean scroll) {
		RelativeLayout oldLayout = selectedLayout;
		if (!v.equals(oldLayout)) {
			if (oldLayout != null) {
				this.resetChannelLayout(oldLayout);
				oldLayout.setSelected(false);
			}
			v.setSelected(true);
			v.setBackgroundResource(R.drawable.channel_icon_bg_selected);
			LinearLayout.LayoutParams layoutParams;
			layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
			layoutParams.width = (int) (itemSize * 1.2);
			layoutParams.height = (int) (itemSize * 1.2);
			v.setLayoutParams(layoutParams);
			selectedLayout = v;
		}

		// The child index counts the two leading spacers, so the scroll puts the tile two slots
		// from the left, about the middle of roughly five visible slots. With itemSize 200, the
		// first channel (child 2) scrolls to 0, and child 6 scrolls to 800.
		int left = scrollLayout.indexOfChild(v) * itemSize - (int) (itemSize * 2.0f);
		if (scroll) {
			horizontalScroll.smoothScrollTo(left, 0);
		} else {
			horizontalScroll.scrollTo(left, 0);
		}

	}

	/**
	 * With both a channel and its tile given, or with an empty strip, the tile is selected
	 * directly. Otherwise selection falls back to channel index min(size − 1, 2), and selecting
	 * that row is posted to run later. Any failure, such as a null channel name, is caught and
	 * logged.
	 */
	void setChannelValue(final Channel channel, RelativeLayout v) {
		try {
			timeView.setText(TivibuManager.getInstance().getFormatter()
					.format(TivibuManager.getInstance().getFormatter().getNow(),
							"HH:mm"));
			Channel shown = channel;
			this.selectedChannel = shown;

			if (((shown != null) && (v != null))
					|| scrollLayout.getChildCount() <= 0) {
				selectChannelLayout(v, true);
			} else {
				// no channel given: fall back to the third channel (or the last one)
				final int index = Math.min(
						TivibuManager.getInstance().getSessionManager()
								.reminders.getChannels().size() - 1,
						2);
				shown = (Channel) TivibuManager.getInstance().getSessionManager()
						.reminders.getChannels().get(index);
				this.selectedChannel = shown;
				new Handler().post(new ChannelRowRefreshRunnable(this, index));
			}
			channelNameView.setText(shown.getName());

			ChannelInfoLoadTask task = new ChannelInfoLoadTask(this, titleView);
			task.execute();

			this.updateFavoriteButtons();

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("fSetChannelValue Error:", ex.getMessage(), ex);
		}
	}

	/**
	 * Does something only when leaving grid mode. It swaps the button and container visibility,
	 * then starts the ad.
	 */
	final void showListMode() {
		if (gridMode) {
			gridMode = false;
			listButton.setVisibility(View.GONE);
			gridButton.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// the list adapter is created only the first time the list is shown
			if (!listAdapterSet) {
				try {
					List<Channel> list = TivibuManager.getInstance()
							.getSessionManager().reminders.getChannels();
					if (list != null) {
						channelList.setAdapter(new ChannelListAdapter(this,
								getBaseContext(), list));
						channelList
								.setOnItemClickListener(new ChannelItemClickListener(
										this));
					}
					listAdapterSet = true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			updateAdVisibility();
		}
	}

	/**
	 * Does something only when leaving list mode; updateAdVisibility then destroys the ad.
	 */
	final void showGridMode() {
		if (!gridMode) {
			gridMode = true;
			listButton.setVisibility(View.VISIBLE);
			gridButton.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			updateAdVisibility();
		}
	}

	final void updateAdVisibility() {
		if (gridMode) {
			bannerAd.destroyAd();
		} else {
			bannerAd.loadAd();
		}
	}

	/**
	 * Does nothing until a channel is selected; otherwise it shows exactly one of the add and
	 * remove buttons, based on the favorites in the session reminders.
	 */
	private void updateFavoriteButtons() {
		if (selectedChannel != null) {
			if (TivibuManager.getInstance().getSessionManager().reminders
					.isFavorite(selectedChannel.getChannelId())) {
				addFavoriteButton.setVisibility(View.GONE);
				removeFavoriteButton.setVisibility(View.VISIBLE);
			} else {
				addFavoriteButton.setVisibility(View.VISIBLE);
				removeFavoriteButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a transparent, itemSize-square filler. Two go before and two after the tiles, so that
	 * the first and last channels can also be scrolled into the middle slot.
	 */
	private View createSpacerView() {
		RelativeLayout spacer = new RelativeLayout(this);
		spacer.setBackgroundColor(this.getResources().getColor(
				android.R.color.transparent));
		LinearLayout.LayoutParams layoutParams=new LayoutParams(itemSize, itemSize);
		spacer.setLayoutParams(layoutParams);
		return spacer;
	}

	@Override
	protected final String getScreenName() {
		return "Channels Screen";
	}

	/**
	 * Becomes true after the first list switch even if the channel list was null, so the adapter
	 * is never rebuilt.
	 */
	boolean listAdapterSet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any failure while building the screen shows a message and finishes the activity.
		try {
			super.onCreate(savedInstanceState);
			itemSize = (int)(TivibuManager.getInstance().getDisplayMetrics().widthPixels / 5.2f);

			this.setContentView(R.layout.activity_channels);

			this.bannerAd = (AdViewWrapper) this.findViewById(R.id.tap_banner);

			this.channelList = (ListView) this.findViewById(R.id.mList);
			this.titleView = (TextView) this.findViewById(R.id.mTitle);
			this.timeView = (TextView) this.findViewById(R.id.lbl_current_time);
			this.channelNameView = (TextView) this
					.findViewById(R.id.mChannelName);

			FontProvider fontProvider = FontProvider.getInstance();
			this.titleView.setTypeface(fontProvider.getRegularFont(this));
			this.channelNameView.setTypeface(fontProvider.getBoldFont(this));
			this.timeView.setTypeface(fontProvider.getBoldFont(this));

			TextView whatsAiringLabel = (TextView)this.findViewById(R.id.lbl_whats_airing);
			whatsAiringLabel.setTypeface(fontProvider.getRegularFont(this));

			this.adContainer = (ViewGroup) this.findViewById(R.id.ad_container);
			this.scrollLayout = (LinearLayout) this
					.findViewById(R.id.mScrollLayout);

			this.horizontalScroll = (HorizontalScrollView) this
					.findViewById(R.id.mScrollView);

			this.horizontalScroll.setHorizontalScrollBarEnabled(false);
			this.horizontalScroll.setHorizontalFadingEdgeEnabled(false);

			this.gridView = (RelativeLayout) this.findViewById(R.id.mGridView);

			this.listView = this.findViewById(R.id.mListView);

			this.watchButton = (ImageButton) this.findViewById(R.id.btnWatch);

			this.watchButton.setOnClickListener(new ChannelsWatchClickListener(this));

			this.addFavoriteButton = (ImageButton) this
					.findViewById(R.id.btnAddFav);

			this.addFavoriteButton
					.setOnClickListener(new ChannelsAddFavoriteClickListener(this));

			this.removeFavoriteButton = (ImageButton) this
					.findViewById(R.id.btnRemoveFav);

			this.removeFavoriteButton
					.setOnClickListener(new ChannelsRemoveFavoriteClickListener(this));

			this.guideButton = (ImageButton) this.findViewById(R.id.btnGuide);

			this.guideButton
					.setOnClickListener(new ChannelsGuideClickListener(this));

			this.listButton = (Button) this.findViewById(R.id.btnList);

			this.listButton
					.setOnClickListener(new ChannelsListModeClickListener(this));

			this.gridButton = (Button) this.findViewById(R.id.btnGrid);

			this.gridButton
					.setOnClickListener(new ChannelsGridModeClickListener(this));

			List<Channel> list = TivibuManager.getInstance().getSessionManager()
					.reminders.getChannels();
			if (list != null) {
				final int count = list.size();

				this.scrollLayout.addView(createSpacerView());
				this.scrollLayout.addView(createSpacerView());

				// Null channels are skipped and get no tile. Each tile carries its channel as a
				// tag and holds a poster image with a 1 dp margin. The tile's click listener
				// receives both the channel and the tile.
				for (int j = 0; j < count; j++) {
					final Channel channel = list.get(j);
					if (channel == null) {
						continue;
					}
					RelativeLayout channelLayout = new RelativeLayout(this);
					channelLayout.setTag(channel);
					channelLayout.setPadding(0, 0, 0, 0);
					RemoteImageView channelImage = new RemoteImageView(this);
					channelImage.setLoader(TivibuManager.getInstance().getSessionManager()
							.reminders.getPosterLoader());
					channelImage.setImageKey(channel);
					channelImage.getImageView().setScaleType(ScaleType.FIT_CENTER);
					channelImage.getImageView().setAdjustViewBounds(false);
					channelImage.startLoad();
					channelImage.setOnClickListener(new ChannelRowClickListener(this, channel, channelLayout));

					RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					int margin = StreamUtils.dipToPixels(1.0f, TivibuManager.getInstance());
					imageParams.setMargins(margin, margin, margin, margin);
					
					channelImage.setLayoutParams(imageParams);
					channelLayout.addView(channelImage);

					scrollLayout.addView(channelLayout);

					// Sizes the new tile to itemSize with the normal background, as an unselected
					// tile.
					resetChannelLayout(channelLayout);
				}

				this.scrollLayout.addView(createSpacerView());
				this.scrollLayout.addView(createSpacerView());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			TivibuManager.getInstance().showMessage(
					"Kanallar açılırken sorun oluştu");
			this.finish();
		}
	}

	@Override
	// Disable the search button on this screen
	public boolean onSearchRequested() {
		return false;
	}

	/**
	 * Pausing in list mode destroys the ad; onResume loads it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!gridMode) {
			bannerAd.destroyAd();
		}
	}

	/**
	 * A screen that already has a selected tile jumps back to it without animation. Otherwise
	 * setChannelValue gets a null tile, so on first resume it takes the fallback channel.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (this.timeView != null) {
			this.timeView.setText(TivibuManager.getInstance()
					.getFormatter().format(
							TivibuManager.getInstance().getFormatter()
									.getNow(), "HH:mm"));
		}
		if (selectedLayout != null) {
			selectChannelLayout(selectedLayout, false);
		} else {
			this.setChannelValue(selectedChannel, null);

		}
		updateFavoriteButtons();
		if (!gridMode) {
			bannerAd.loadAd();
		}
	}

	/**
	 * Opens the daily guide only when a channel name is shown, and passes that name as the
	 * "ChannelName" extra.
	 */
	protected final void openDailyGuide() {
		if (!channelNameView.getText().toString().equals("")) {
			Intent intent = new Intent(this, DailyChannelGuideActivity.class);
			intent.putExtra("ChannelName", channelNameView.getText());
			startActivity(intent);
		}
	}

	/**
	 * The screen starts in grid mode, so onResume does not load the ad until the list is shown.
	 */
	boolean gridMode = true;

}
