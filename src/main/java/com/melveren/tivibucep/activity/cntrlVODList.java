/*
 * Shows a paged grid of VOD posters for one shelf: a category's VODs, favorites, recent
 * suggestions or search results, chosen by the listingType in the launching intent.
 * refreshContents resets the header, edit state and pager. It then takes the list from the session
 * vodStore or the parent tab, or starts a VodListLoadTask when a category is not cached. showList
 * builds pages of two rows by three cells and loads posters only for the selected page. The static
 * refreshNeeded flag and the shelf type decide whether onResume rebuilds everything.
 */
package com.melveren.tivibucep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evridex.iiscache.model.Category;
import com.evridex.webtv.commons.network.Vod;
import com.evridex.webtv.commons.network.VodStore;
import com.evridex.webtv.commons.util.Logs;
import com.evridex.webtv.commons.view.RemoteImageView;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.ShelfType;
import com.melveren.tivibucep.util.ViewUtils;
import com.melveren.tivibucep.view.AdViewWrapper;
import com.melveren.tivibucep.view.HorizontalPager;
import com.melveren.tivibucep.view.PageSelectionListener;
import com.melveren.tivibucep.view.PagerPositionIndicator;

import java.util.ArrayList;
import java.util.List;

public class cntrlVODList extends BaseVodTabContentActivity implements
		PageSelectionListener {

	/**
	 * Read from the intent in onCreate; refreshes, back handling and banner choice all branch on
	 * it.
	 */
	ShelfType listingType;

	/**
	 * True while delete buttons are shown; showVodOptions and showDetails ignore taps while it is
	 * set.
	 */
	boolean editing = false;

	private HorizontalPager pager;
	private PagerPositionIndicator pagerIndicator;

	Button addFavButton;
	Button removeFavButton;
	private Button watchNowButton;

	LinearLayout buttonView;
	RelativeLayout mainView;

	private View noFavoritesImage;
	private TextView resultText;

	Button editButton;
	Button okButton;

	private List vodList;

	/**
	 * The favorites page shown when refreshContents emptied the pager, for showList to return to.
	 */
	private int shownPage = 0;

	/**
	 * The VOD whose options panel was last opened by showVodOptions.
	 */
	Vod selectedVod = null;

	private TextView headerText;

	private AdViewWrapper bottomBanner;
	private AdViewWrapper topBanner;

	/**
	 * Shared by all instances: onCreate sets it and onResume clears it after rebuilding, so
	 * setting it forces the next resume to refresh.
	 */
	public static boolean refreshNeeded = false;

	// Shows the favorite add/remove options for the given vod unless in edit mode.
	void showVodOptions(Vod vod) {
		if (!this.editing) {
			this.mainView.setVisibility(View.VISIBLE);
			// Exactly one of the two favorite buttons is shown, chosen by whether the session
			// store already holds the VOD as a favorite.
			boolean isFavorite = TivibuManager.getInstance().getSessionManager().vodStore
					.isFavorite(vod);
			this.selectedVod = vod;
			if (!isFavorite) {
				this.addFavButton.setVisibility(View.VISIBLE);
				this.removeFavButton.setVisibility(View.GONE);
			} else {
				this.addFavButton.setVisibility(View.GONE);
				this.removeFavButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts poster loading for every cell of one page, walking from page to rows to cells. Filler
	 * cells have no rimg_poster and are skipped, and an index with no ViewGroup page does nothing.
	 */
	private static void loadPagePosters(HorizontalPager pager, int pageIndex) {
		View pageView = pager.getChildAt(pageIndex);
		if (pageView instanceof ViewGroup) {
			ViewGroup page = (ViewGroup) pageView;
			for (int i = 0; i < page.getChildCount(); i++) {
				View rowView = page.getChildAt(i);

				if (rowView instanceof ViewGroup) {
					ViewGroup row = (ViewGroup) rowView;

					for (int j = 0; j < row.getChildCount(); j++) {

						View vodView = row.getChildAt(j);

						View posterView = vodView
								.findViewById(R.id.rimg_poster);

						if (posterView != null
								&& posterView instanceof RemoteImageView) {
							((RemoteImageView) posterView).startLoad();
						}
					}
				}
			}
		}

	}

	/**
	 * Rebuilds the pager from vodList in pages of six cells, two rows of three, and pads the last
	 * page with empty cells. A null or empty list only shows the empty-state view for the shelf
	 * and leaves the pager as it is. For example, 7 VODs give (7-1)/6+1 = 2 pages, the second
	 * holding one poster and five fillers.
	 */
	void showList(List vodList) {

		if (vodList == null || vodList.isEmpty()) {
			if (this.listingType == ShelfType.FAVORITED) {
				this.noFavoritesImage.setVisibility(View.VISIBLE);
			} else {
				this.resultText.setVisibility(View.VISIBLE);

				String errorText;
				// Suggested, search and any other shelf all show the noresult text; only rented
				// has its own message.
				if ((this.listingType == ShelfType.SUGGESTED)
						|| (this.listingType == ShelfType.SEARCH_RESULTS)) {
					errorText = getString(R.string.noresult);
				} else if (this.listingType == ShelfType.RENTED) {
					errorText = getString(R.string.norented);
				} else {
					errorText = getString(R.string.noresult);
				}
				this.resultText.setText(errorText);
			}
			return;
		}

		this.vodList = vodList;
		// If the pager still has pages, the current page is kept; after refreshContents has
		// emptied it, the page saved in shownPage is used.
		int startPage = this.pager.getChildCount() > 0 ? this.pager.getCurrentPage() : this.shownPage;
		this.pager.removeAllViews();
		// Works on a copy, so building the grid reads a fixed snapshot of the caller's list.
		ArrayList vodListArr = new ArrayList(vodList);

		// Rounds size/6 up for a non-empty list: 6 VODs give 1 page, 12 give 2 and 13 give 3.
		int pageCount = (vodListArr.size() - 1) / 6 + 1;

		// Advances on every cell, fillers included, so once it passes the list size the rest of
		// the last page becomes fillers.
		int vodCount = 0;
		int vodListSize = vodListArr.size();

		for (int page = 0; page < pageCount; page++) {

			LinearLayout pageContent = new LinearLayout(this);
			// Each page stacks its two rows.
			pageContent.setOrientation(LinearLayout.VERTICAL);

			for (int rowIndx = 0; rowIndx < 2; rowIndx++) {
				LinearLayout rowLayout = new LinearLayout(this);
				// The three cells sit side by side.
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				// Full width. Height 0 with weight 1 makes the two rows split the page height
				// evenly.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0);
				rowLayout.setGravity(Gravity.CENTER_VERTICAL);
				layoutParams.weight = 1.0F;
				rowLayout.setLayoutParams(layoutParams);

				for (int columnIndx = 0; columnIndx < 3; columnIndx++) {
					View vodListItem;
					if (vodCount >= vodListSize) {
						vodListItem = createEmptyCell();
						rowLayout.addView(vodListItem);
					} else {

						Vod currentVod = (Vod) vodListArr.get(vodCount);

						// Inflated with the pager as parent for its layout params but not
						// attached; the row adds it below with its own weighted params.
						vodListItem = getLayoutInflater().inflate(
								R.layout.poster_grid_item_view, this.pager,
								false);
						// The tag lets removeVodView find this cell by its VOD.
						vodListItem.setTag(currentVod);

						RemoteImageView posterView = (RemoteImageView) vodListItem
								.findViewById(R.id.rimg_poster);
						ImageView imgView = posterView
								.getImageView();
						imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

						posterView.setLoader(TivibuManager.getInstance().getSessionManager().vodStore
								.getBitmapLoader());
						posterView.setImageKey(currentVod);

						posterView.getLayoutParams();

						// Loading starts at once only when the store already returns a poster;
						// other cells wait for loadPagePosters when their page is selected.
						if (TivibuManager.getInstance().getSessionManager().vodStore
								.loadPoster(currentVod) != null) {
							posterView.startLoad();
						}

						TextView titleData = (TextView) vodListItem
								.findViewById(R.id.lbl_title);

						titleData.setText(currentVod.getName());
						vodListItem
								.setOnClickListener(new VodItemClickListener(
										this, currentVod));

						vodListItem
								.findViewById(R.id.btn_delete)
								.setOnClickListener(
										new VodItemDeleteListener(
												this, currentVod));

						vodListItem
								.setOnLongClickListener(new VodItemLongClickListener(
										this, currentVod));

						// Width 0 with weight 1 gives the three cells equal width, the same params
						// createEmptyCell uses, so fillers take the same space.
						LinearLayout.LayoutParams gridItemParams = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.MATCH_PARENT);
						gridItemParams.weight = 1.0F;
						rowLayout.addView(vodListItem, gridItemParams);
					}

					vodCount++;
				}
				pageContent.addView(rowLayout);
			}
			this.pager.addView(pageContent);
			this.pager.addPageSelectionListener(this);
		}

		// Page 0 is selected first so its posters load and the indicator binds to the new pages.
		// Then the saved page is restored, clamped to the last page: a saved page 3 with 2 pages
		// gives page 1.
		this.pager.setCurrentPage(0);
		loadPagePosters(this.pager, this.pager.getCurrentPage());

		this.pagerIndicator.setPager(this.pager);
		this.pager.setCurrentPage(Math.min(startPage, this.pager.getChildCount() - 1));
	}

	/**
	 * Builds a blank cell sized like a poster cell (width 0, weight 1, full height), so a partly
	 * filled row keeps three aligned columns.
	 */
	private View createEmptyCell() {
		View filler = new View(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1.0F;
		filler.setLayoutParams(params);

		return filler;
	}

	/**
	 * Shows or hides the delete button on each poster cell of every page; fillers are plain Views
	 * and are skipped. Hidden buttons become INVISIBLE rather than GONE, so cell layout does not
	 * change when editing toggles.
	 */
	private void setDeleteButtonsVisible(boolean visible) {
		for (int i = 0; i < this.pager.getChildCount(); i++) {
			View pageView = this.pager.getChildAt(i);
			if (pageView instanceof ViewGroup) {
				ViewGroup page = (ViewGroup) pageView;
				for (int j = 0; j < page.getChildCount(); j++) {
					View rowView = page.getChildAt(j);
					if (rowView instanceof ViewGroup) {
						ViewGroup row = (ViewGroup) rowView;
						for (int k = 0; k < row.getChildCount(); k++) {
							View maybeVodView = row.getChildAt(k);
							if (maybeVodView instanceof ViewGroup) {
								View btn = maybeVodView
										.findViewById(R.id.btn_delete);

								if (btn != null) {
									btn.setVisibility(visible ? View.VISIBLE
											: View.INVISIBLE);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Resets the screen for the current listingType and fills it: it clears the pager and
	 * empty-state views, sets the header, leaves edit mode, then fetches the list. Category VODs
	 * come from the vodStore cache, or from a VodListLoadTask when the cache has none. Favorites,
	 * recent VODs and search results are shown at once. The rented shelf throws
	 * IllegalStateException, and any other unlisted type throws UnsupportedOperationException.
	 */
	final void refreshContents() {
		Logs.warn("Initializing contentsss!!!");
		// The favorites shelf keeps its page through edits and returns; a newly chosen category,
		// search or shelf starts on the first page.
		this.shownPage = this.listingType == ShelfType.FAVORITED ? this.pager.getCurrentPage() : 0;
		this.pager.removeAllViews();

		this.resultText.setVisibility(View.GONE);
		this.noFavoritesImage.setVisibility(View.GONE);

		// Unbound while the pager is empty; showList binds it again once pages exist.
		this.pagerIndicator.setPager(null);
		this.headerText = (TextView) this.findViewById(R.id.mHeaderText);

		String headerName;

		switch ( listingType) {
		case SUGGESTED:
			headerName = "Önerilenler";
			break;
		case FAVORITED:
			headerName = "Favoriler";
			break;
		case RENTED:
			headerName = "Kiraladıklarım";
			break;
		case SEARCH_RESULTS:
			headerName = "Arama Sonuçları";
			break;
		default:
			// For other types, the category shelf is titled with the selected category's name, and
			// anything else gets a generic title.
			if (listingType == ShelfType.VODS_IN_SPECIFIC_CATEGORY) {
				headerName = getParentTab().getSelectedCategory().getName();
			} else {
				headerName = "Kategoriler";
			}
		}
		this.headerText.setText(headerName);

		this.editing = false;
		// Only the favorites shelf makes the edit button visible here; other shelves keep its
		// state from the layout.
		if ( this.listingType == ShelfType.FAVORITED) {
			this.editButton.setVisibility(View.VISIBLE);
		}
		this.okButton.setVisibility(View.INVISIBLE);

		setDeleteButtonsVisible(false);

		List vodsForCurrentCategory;
		VodStore vodStore = TivibuManager.getInstance().getSessionManager().vodStore;
		if (listingType == ShelfType.VODS_IN_SPECIFIC_CATEGORY) {
			vodsForCurrentCategory = vodStore
					.getVodsForCategory(getParentTab().getSelectedCategory());

			// Null means the category is not cached, so a VodListLoadTask starts for the selected
			// category and nothing is shown yet.
			if (vodsForCurrentCategory == null) {
				Category category = this.getParentTab().getSelectedCategory();
				VodListLoadTask vodListLoadTask = new VodListLoadTask(cntrlVODList.this, category);
				vodListLoadTask.execute(new Void[0]);
			} else {
				showList(vodsForCurrentCategory);
			}
		} else if (listingType == ShelfType.RENTED) {
			throw new IllegalStateException("Rented Vods do not exist for Avea");
		}
		 else {
			if (listingType == ShelfType.FAVORITED) {
				vodsForCurrentCategory = vodStore.getFavorites();
			} else if (listingType == ShelfType.SUGGESTED) {
				vodsForCurrentCategory = vodStore.getRecentVods();
			} else if (listingType== ShelfType.SEARCH_RESULTS) {
				vodsForCurrentCategory = this.getParentTab().getSearchResults();
			} else {
				throw new UnsupportedOperationException("Unknown listing mode:"
						+ listingType);
			}
			showList(vodsForCurrentCategory);
		}
	}

	/**
	 * Enters edit mode: swaps the edit button for ok and shows delete buttons on every cell. While
	 * editing, showVodOptions and showDetails ignore taps.
	 */
	void startEdit() {
		Logs.debug("Start Edit");
		this.editButton.setVisibility(View.GONE);
		this.okButton.setVisibility(View.VISIBLE);
		this.editing = true;
		setDeleteButtonsVisible(true);
	}

	/**
	 * Leaves edit mode and rebuilds through refreshContents, so gaps left by removed cells give
	 * way to a freshly packed list. For favorites, the current page survives the rebuild through
	 * shownPage.
	 */
	void endEdit() {
		Logs.debug("End Edit");
		this.editing = false;
		this.editButton.setVisibility(View.VISIBLE);
		this.okButton.setVisibility(View.GONE);
		setDeleteButtonsVisible(false);
		refreshContents();
	}

	/**
	 * Hides the options panel that showVodOptions opened.
	 */
	final void hideMainView() {
		this.mainView.setVisibility(View.GONE);
	}

	/**
	 * Posters of a page load only once that page is selected.
	 */
	@Override
	public final void onPageSelected(int pageIndex) {
		loadPagePosters(this.pager, pageIndex);
	}

	/**
	 * A VOD with details plays at once; otherwise a VodListWatchTask runs instead.
	 */
	protected final void watchVod(Vod vod) {
		// The options panel closes before either playback branch runs.
		hideMainView();
		if (vod.hasDetails()) {
			TivibuManager.playVod(vod, this);
		} else {
			new VodListWatchTask(this, vod).execute(new Void[0]);
		}
	}

	/**
	 * Removal runs off the UI thread in a VodListRemoveFavoriteTask; this method does not touch
	 * the grid.
	 */
	protected final void removeFavorite(Vod vod) {
		new VodListRemoveFavoriteTask(this, vod).execute(new Void[0]);
	}

	/**
	 * Replaces every cell tagged with a VOD equal to the given one by an empty cell at the same
	 * index, so the other cells keep their positions and the row keeps three columns. Nothing
	 * moves between pages; the grid is repacked only by the next refreshContents.
	 */
	protected final void removeVodView(Vod vod) {
		for (int i = 0; i < this.pager.getChildCount(); i++) {
			View pageView = this.pager.getChildAt(i);
			if (pageView instanceof ViewGroup) {
				ViewGroup page = (ViewGroup) pageView;
				for (int j = 0; j < page.getChildCount(); j++) {
					View rowView = page.getChildAt(j);
					if (rowView instanceof ViewGroup) {
						ViewGroup row = (ViewGroup) rowView;
						for (int k = 0; k < row.getChildCount(); k++) {
							View maybeVod = row.getChildAt(k);
							if (maybeVod.getTag() != null
									&& maybeVod.getTag() instanceof Vod
									&& ((Vod) maybeVod.getTag()).equals(vod)) {

								// Removing and then inserting at k keeps the row's child count, so
								// the loop index stays valid.
								row.removeViewAt(k);
								row.addView(createEmptyCell(), k);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Opens VodDetailsActivity with the VOD id as the vodId extra, except in edit mode; any
	 * exception during the launch is logged and swallowed.
	 */
	public final void showDetails(Vod vod) {
		try {
			if (!this.editing) {
				Intent intent = new Intent(cntrlVODList.this, VodDetailsActivity.class);
				intent.putExtra("vodId", vod.getVodId());
				startActivity(intent);
			}
		} catch (Exception e) {
			Log.e("fShowDetail Error", e.getMessage(), e);
		}
	}

	@Override
	protected final String getScreenName() {
		return "Category Vods Listing Screen";
	}

	// onCreate(=activity lifecycle start)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.vodlist);
		bottomBanner = (AdViewWrapper) findViewById(R.id.tap_bottom_banner);
		topBanner = (AdViewWrapper) findViewById(R.id.tap_top_banner);
		// The launching intent must supply the shelf type under extraVodListingType; if the intent
		// has no extras, this line throws.
		this.listingType = (ShelfType) getIntent().getExtras().getSerializable(
				"extraVodListingType");
		this.pager = (HorizontalPager) findViewById(R.id.mPager);
		this.pagerIndicator = new PagerPositionIndicator(this,
				R.drawable.vod_pagination_dot_states);
		this.pagerIndicator.setPager(this.pager);

		// Horizontal padding is the screen-scaled 10 and vertical padding is half of it: a scaled
		// value of 20 gives 20 on each side and 10 on top and bottom.
		int paginationPadding = ViewUtils.scaleForScreen(10, this);
		this.pagerIndicator.setPadding(paginationPadding,
				paginationPadding / 2, paginationPadding,
				paginationPadding / 2);

		// Whatever the layout put in the button bar is replaced by the page indicator alone.
		this.buttonView = ((LinearLayout) findViewById(R.id.mButtonView));
		this.buttonView.removeAllViews();
		this.buttonView.addView(this.pagerIndicator);
		this.buttonView.requestLayout();

		this.resultText = ((TextView) findViewById(R.id.mResult));
		this.noFavoritesImage = findViewById(R.id.img_no_fav_vids);
		this.mainView = ((RelativeLayout) findViewById(R.id.mMainView));
		this.addFavButton = ((Button) findViewById(R.id.btnAddFav));
		this.removeFavButton = ((Button) findViewById(R.id.btnRemoveFav));
		this.watchNowButton = ((Button) findViewById(R.id.btnWatchNow));
		this.editButton = ((Button) findViewById(R.id.btnEdit));
		this.okButton = ((Button) findViewById(R.id.btnOk));

		this.addFavButton.setOnClickListener(new VodFavoriteClickListener(this));
		this.removeFavButton.setOnClickListener(new VodListDeleteListener(this));
		this.watchNowButton.setOnClickListener(new VodListWatchListener(this));
		this.mainView.setOnClickListener(new HideViewListener(this));
		this.editButton.setOnClickListener(new VodListStartEditListener(this));
		this.okButton.setOnClickListener(new VodListEndEditListener(this));

		// Makes the first onResume run refreshContents for every shelf type.
		refreshNeeded = true;

	}

	/**
	 * A back press without repeat sends the parent tab back to its categories or search screen for
	 * those two shelves and is consumed; other shelves get default back handling. The search key
	 * runs onSearchRequested.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& keyEvent.getRepeatCount() == 0) {
			if (this.listingType == ShelfType.VODS_IN_SPECIFIC_CATEGORY) {
				getParentTab().showCategories();
				result = true;
			} else if (this.listingType == ShelfType.SEARCH_RESULTS) {
				getParentTab().showSearch();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, keyEvent);
			}
			return result;
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			onSearchRequested();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * Destroys the banner that onResume loaded: the bottom one for rented and favorites, the top
	 * one for suggested, and none for other shelves.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (this.listingType != ShelfType.RENTED
				&& this.listingType != ShelfType.FAVORITED) {
			if (this.listingType == ShelfType.SUGGESTED) {
				this.topBanner.destroyAd();
			}
		} else {
			this.bottomBanner.destroyAd();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logs.warn("@On resume: " + listingType + " " + cntrlVODList.refreshNeeded);
		if ((cntrlVODList.refreshNeeded)
				|| (listingType == ShelfType.FAVORITED)
				|| (listingType == ShelfType.RENTED)) {
			cntrlVODList.refreshNeeded = false;
			Logs.warn("Refresh contents!!!!");
			refreshContents();
		}

		if ((this.listingType == ShelfType.RENTED)
				|| (this.listingType == ShelfType.FAVORITED)) {
			this.bottomBanner.loadAd();
		} else if (this.listingType == ShelfType.SUGGESTED) {
			this.topBanner.loadAd();
		}
	}

}
