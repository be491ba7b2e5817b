/*
 * Tab host screen for video on demand, with four visible tab buttons and six tabs in all. The
 * buttons share one click listener and one selection group that styles the selected button. The
 * tab host holds the category, featured, favorites and search screens, plus two tabs reached only
 * from code: search results and the videos of one category. The open and show methods store the
 * data those tab screens read through the getters, set the list screen's static refresh flag and
 * switch tabs by tag, so this activity is the state the tab screens share.
 */
package com.melveren.tivibucep.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.Category;
import com.evridex.webtv.commons.util.Logs;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.SelectionGroup;
import com.melveren.tivibucep.util.ShelfType;

import java.util.ArrayList;
import java.util.List;

public class VodTabActivity extends TabActivity implements TabHost.OnTabChangeListener
{
	ImageButton		categoriesButton;
	ImageButton		suggestedButton;
	ImageButton		favoriteButton;
	ImageButton		searchButton;
	
	/**
	 * Groups the four tab buttons so their selected look is handled together; its selection
	 * listener is attached in onCreate after the buttons are added.
	 */
	SelectionGroup	tabButtonStyler	= new SelectionGroup();
	
	/**
	 * Holds the four tab buttons in the order categories, suggested, favorites, search, and it
	 * must be filled before the setup loop runs over it.
	 */
	private List	tabButtons			= new ArrayList(4);
	
	private View.OnClickListener	tabButtonClickListener	= new VodTabClickListener(this);
	
	TabHost tabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The platform requires window features to be requested before setContentView; calling it
		// after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		try
		{
			setContentView(R.layout.activity_vod_tabs);
			
			categoriesButton = (ImageButton) findViewById(R.id.rb_vod_categories);
			// The categories button starts selected to match tab 0, which is made current at the
			// end of onCreate.
			categoriesButton.setSelected(true);
			
			suggestedButton = (ImageButton) findViewById(R.id.rb_suggested_vods);
			favoriteButton = (ImageButton) findViewById(R.id.rb_favorite_vods);
			searchButton = (ImageButton) findViewById(R.id.rb_vod_search);
			
			tabButtons.add(categoriesButton);
			tabButtons.add(suggestedButton);
			tabButtons.add(favoriteButton);
			tabButtons.add(searchButton);
			
			for (View button : (List<View>)tabButtons)
			{
				button.setOnClickListener(tabButtonClickListener);
				tabButtonStyler.addView(button);
				button.setBackgroundResource(R.drawable.menu_tab_item_bg_states);
			}
			
			tabButtonStyler.setListener(new VodTabSelectionListener(this));
			
			tabHost = getTabHost();
			tabHost.setOnTabChangedListener(this);
			
			tabHost.setOnTabChangedListener(new TabHideKeyboardListener(this));
			
			// create all tabs
			tabHost.addTab(tabHost
					.newTabSpec("VOD_CATEGORIES")
					.setIndicator("Category")
					.setContent(new Intent(this, VodCategoriesActivity.class)));
			
			// The suggested, favorites, search result and category tabs all host cntrlVODList. The
			// extraVodListingType extra tells each instance which listing it shows.
			Intent suggestedIntent = new Intent(this, cntrlVODList.class);
			suggestedIntent.putExtra("extraVodListingType",
					ShelfType.SUGGESTED);
			
			tabHost.addTab(tabHost
					.newTabSpec("SUGGESTED_VODS")
					.setIndicator("Featured")
					.setContent(suggestedIntent));
			
			Intent favoritesIntent = new Intent(this, cntrlVODList.class);
			favoritesIntent.putExtra("extraVodListingType",
					ShelfType.FAVORITED);
			
			tabHost.addTab(tabHost
					.newTabSpec("MY_FAVORITE_VODS")
					.setIndicator("Favorites")
					.setContent(
							favoritesIntent));
			
			tabHost.addTab(tabHost
					.newTabSpec("VOD_SEARCH")
					.setIndicator("VodSearch")
					.setContent(new Intent(this, cntrlVODSearch.class)));
			
			// tabs that are only opened from code
			Intent searchResultIntent = new Intent(this, cntrlVODList.class);
			searchResultIntent.putExtra("extraVodListingType",
					ShelfType.SEARCH_RESULTS);
			
			tabHost.addTab(tabHost
					.newTabSpec("VOD_SEARCH_RESULT")
					.setIndicator("VodSearchResult")
					.setContent(searchResultIntent));
			
			Intent categoryVodsIntent = new Intent(this, cntrlVODList.class);
			categoryVodsIntent.putExtra("extraVodListingType",
					ShelfType.VODS_IN_SPECIFIC_CATEGORY);
			
			tabHost.addTab(tabHost
					.newTabSpec("VODS_IN_CATEGORY")
					.setIndicator("VodList")
					.setContent(categoryVodsIntent));
			
			// Starts on the categories tab, matching the preselected categories button.
			tabHost.setCurrentTab(0);
			
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
			// A failure anywhere in setup is logged and reported with a fixed Turkish message, and
			// the tabs and listeners after the failing step are not set up.
			TivibuManager.getInstance().showMessage("Safya açılırken hata oluştu");
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
	}
	
	public final Category getSelectedCategory()
	{
		return selectedCategory;
	}
	
	private Category	selectedCategory;
	private Category	parentCategory;
	
	/**
	 * Stores the category and its parent before switching, because the category list tab reads
	 * them through getSelectedCategory and getSavedCategoryId. The static refreshNeeded flag on
	 * cntrlVODList is set before the tab change.
	 */
	public final void openCategoryVods(final Category category,
			final Category parentCategory)
	{
		selectedCategory = category;
		this.parentCategory = parentCategory;
		
		cntrlVODList.refreshNeeded = true;
		
		getTabHost().setCurrentTabByTag("VODS_IN_CATEGORY");
	}
	
	private List			searchResults;
	private String			searchQuery;
	
	/**
	 * Keeps the given list itself for the search result tab to read through getSearchResults, sets
	 * the cntrlVODList refresh flag and then switches to that tab.
	 */
	public final void showSearchResults(final List results)
	{
		searchResults = results;
		
		cntrlVODList.refreshNeeded = true;
		
		tabHost.setCurrentTabByTag("VOD_SEARCH_RESULT");
		
	}
	
	private boolean	showingCategories;
	
	/**
	 * Marks that categories were shown; no method in this class sets the flag back to false.
	 */
	public final void showCategories()
	{
		showingCategories = true;
		
		getTabHost().setCurrentTabByTag("VOD_CATEGORIES");
		
	}
	
	public final boolean isShowingCategories()
	{
		return showingCategories;
	}
	
	/**
	 * Id of the category that was shown when a leaf was opened; null until then, which means the
	 * root.
	 */
	public final String getSavedCategoryId()
	{
		return parentCategory == null ? null : parentCategory.getId();
	}
	
	@Override
	public void onTabChanged(final String tabId)
	{
		Logs.debug("TAB CHANGED:" + tabId);
		Logs.debug(tabHost.getCurrentTabTag());
	}
	
	public final String getSearchQuery()
	{
		return searchQuery;
	}
	
	public final List getSearchResults()
	{
		return searchResults;
	}
	
	public final void showSearch()
	{
		tabHost.setCurrentTabByTag("VOD_SEARCH");
	}
}
