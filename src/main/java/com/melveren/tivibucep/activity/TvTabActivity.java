/*
 * Hosts the TV section as a TabActivity with six tabs, each running its own activity: favourites,
 * channels, guide, reminders, search and search results. A custom bar of five ImageButtons stands
 * in for the tab indicators; each button shares tabClickListener and joins tabSelector, whose
 * listener is a TabViewClickHandler. The search results tab has no button and is reached only
 * through showSearchResultsTab, while showSearchTab returns to the search form. Each tab change is
 * logged and passed on to HideKeyboardOnTabChangeListener.
 */
package com.melveren.tivibucep.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.avea.tivibu.R;
import com.evridex.webtv.commons.util.Logs;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.SelectionGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TvTabActivity extends TabActivity
        implements OnTabChangeListener {


    /**
     * Null until onCreate calls getTabHost, so the show-tab methods must not run before that.
     */
    TabHost tabHost;
    /**
     * Tags serve as the tab ids in setCurrentTabByTag and must match the names given to newTabSpec
     * in onCreate.
     */
    static String favoriteTag = "Favorite Channels";
    static String allChannelsTag = "All Channels";
    static String guideTag = "Tv Guide";
    static String remindersTag = "Reminders";
    static String searchTag = "Search";
    private static String searchResultsTag = "Search Results";


    ImageButton favoriteButton;
    ImageButton channelButton;
    ImageButton guideButton;
    ImageButton reminderButton;
    ImageButton searchButton;

    /**
     * Button order matches the order in which the first five tabs are added.
     */
    private List tabButtons = new ArrayList(5);
    SelectionGroup tabSelector = new SelectionGroup();


    public final void showSearchResultsTab() {
        tabHost.setCurrentTabByTag(TvTabActivity.searchResultsTag);
    }

    public final void showSearchTab() {
        tabHost.setCurrentTabByTag(TvTabActivity.searchTag);
    }

    /**
     * Built by a field initializer, so it exists before onCreate and is shared by every button in
     * the bar.
     */
    private OnClickListener tabClickListener = new TabBarClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Called outside the try and before setContentView, which must come after any window
        // feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            this.setContentView(R.layout.tabs);


            this.favoriteButton = ((ImageButton) this
                    .findViewById(R.id.first));
            // Favourites starts selected to match setCurrentTab(0) at the end of onCreate.
            this.favoriteButton.setSelected(true);
            this.channelButton = ((ImageButton) this
                    .findViewById(R.id.second));
            this.guideButton = ((ImageButton) this
                    .findViewById(R.id.third));
            this.reminderButton = ((ImageButton) this
                    .findViewById(R.id.fourth));
            this.searchButton = ((ImageButton) this
                    .findViewById(R.id.fifth));

            this.favoriteButton.setImageResource(R.drawable.favbutton);
            this.channelButton.setImageResource(R.drawable.channelbutton);
            this.guideButton.setImageResource(R.drawable.epgbutton);
            this.reminderButton.setImageResource(R.drawable.reminderbutton);
            this.searchButton.setImageResource(R.drawable.searchbutton);


            this.tabButtons.add(this.favoriteButton);
            this.tabButtons.add(this.channelButton);
            this.tabButtons.add(this.guideButton);
            this.tabButtons.add(this.reminderButton);
            this.tabButtons.add(this.searchButton);


            // Each button gets the shared click listener, joins the selection group and gets the
            // same state-list background.
            for (Iterator itr = this.tabButtons.iterator(); itr.hasNext(); ) {
                View tabButton = (View) itr.next();
                tabButton.setOnClickListener(this.tabClickListener);
                this.tabSelector.addView(tabButton);
                tabButton
                        .setBackgroundResource(R.drawable.menu_tab_item_bg_states);
            }

            this.tabSelector
                    .setListener(new TabViewClickHandler(this));
            this.tabHost = this.getTabHost();
            this.tabHost.setOnTabChangedListener(this);

            TabSpec tabSpec = this.tabHost
                    .newTabSpec(TvTabActivity.favoriteTag)
                    .setIndicator("Favorites").setContent(
                            new Intent(this,
                                    FavoriteChannelsActivity.class));
            this.tabHost.addTab(tabSpec);

            tabSpec = this.tabHost.newTabSpec(TvTabActivity.allChannelsTag)
                    .setIndicator("Channels").setContent(
                            new Intent(this, ChannelsActivity.class));
            this.tabHost.addTab(tabSpec);

            tabSpec = this.tabHost.newTabSpec(TvTabActivity.guideTag)
                    .setIndicator("TV Guide").setContent(
                            new Intent(this, TvGuideActivity.class));
            this.tabHost.addTab(tabSpec);


            tabSpec = this.tabHost.newTabSpec(TvTabActivity.remindersTag)
                    .setIndicator("Reminders").setContent(
                            new Intent(this, RemindersActivity.class));
            this.tabHost.addTab(tabSpec);

            tabSpec = this.tabHost.newTabSpec(TvTabActivity.searchTag)
                    .setIndicator("Search").setContent(
                            new Intent(this,
                                    TvProgramSearchActivity.class));
            this.tabHost.addTab(tabSpec);

            tabSpec = this.tabHost
                    .newTabSpec(TvTabActivity.searchResultsTag)
                    .setIndicator("SearchResults")
                    .setContent(
                            new Intent(this,
                                    TvProgramSearchResultsActivity.class));
            // The last tab has no bar button; only showSearchResultsTab reaches it.
            this.tabHost.addTab(tabSpec);

            this.tabHost.setCurrentTab(0);

        } catch (Exception e) {

            e.printStackTrace();
            TivibuManager.getInstance().showMessage("Sayfa açılırken hata oluştu");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onTabChanged(String tabId) {

        Logs.debug("TAB CHANGED:" + tabId);
        Logs.debug(tabHost.getCurrentTabTag());
        // The tab host holds one listener, so this one hands the change on to the keyboard hider.
        new HideKeyboardOnTabChangeListener(this).onTabChanged(tabId);
    }


}
