/*
 * Search form for TV programmes: a keyword field, a criteria spinner and a channel spinner, with a
 * banner ad loaded on resume and destroyed on pause. search starts ProgramSearchTask only when the
 * app is online and the keyword has at least three characters. onSearchRequested routes the device
 * search action into search, and the search button and editor action get their own listeners.
 * getSearchType turns a criteria spinner position into a SearchType.
 */
package com.melveren.tivibucep.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.SearchType;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.util.Logs;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.view.AdViewWrapper;

import java.util.Iterator;

public class TvProgramSearchActivity extends BaseTivibuActivity {

    EditText keywordEdit;
    Spinner criteriaSpinner = null;
    Spinner channelSpinner = null;
    private AdViewWrapper bannerAd;

    /**
     * Positions follow the criteriaStrings order set in onCreate: 0 title, 1 genre, 2 person. Any
     * other index logs a warning and falls back to Title.
     */
    static SearchType getSearchType(int index) {
        SearchType searchType;
        switch (index) {
            case 0:
                searchType = SearchType.Title;
                break;
            case 1:
                searchType = SearchType.Genre;
                break;
            case 2:
                searchType = SearchType.PersonName;
                break;
            default:
                Logs.warn("Invalid index for search type: " + index);
                searchType = SearchType.Title;
                break;
        }
        return searchType;
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false tells the framework no system search UI was launched; the in-screen
        // search runs instead.
        search();
        return false;
    }

    final void search() {
        if (!TivibuManager.getInstance().isOffline()) {
            // More than two characters means at least three: "ab" shows a message, "abc" starts
            // the task. When offline nothing happens and no message is shown.
            if (this.keywordEdit.getText().length() > 2) {
                new ProgramSearchTask(this).execute();
            } else {
                TivibuManager.getInstance().showMessage("En az 3 harf girilmelidir.");
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        try {

            this.setContentView(R.layout.activity_tv_program_search);
            this.bannerAd = (AdViewWrapper) findViewById(R.id.tap_banner);
            this.keywordEdit = (EditText) this.findViewById(R.id.mKeyword);
            this.keywordEdit
                    .setOnEditorActionListener(new SearchEditorActionListener(this));

            Button searchButton = ((Button) this.findViewById(R.id.btnSearch));
            searchButton.setOnClickListener(new SearchClickListener(this));

            String[] criteriaStrings = {"Program Adı", "Tür", "Kişi"};
            this.criteriaSpinner = (Spinner) this.findViewById(R.id.Criteria);
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item, criteriaStrings);
            spinnerArrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.criteriaSpinner.setAdapter(spinnerArrayAdapter);

            // One slot more than the channel count, because position 0 holds the catch-all "Tümü"
            // entry. Spinner position p above 0 therefore names the channel at index p-1 in the
            // list's iteration order.
            String[] channelStrings = new String[TivibuManager.getInstance().getSessionManager().reminders
                    .getChannels().size() + 1];
            channelStrings[0] = "Tümü";
            int k = 1;
            for (Iterator i = TivibuManager.getInstance().getSessionManager().reminders
                    .getChannels().iterator(); i.hasNext(); k++) {
                channelStrings[k] = ((Channel) i.next()).getName();
            }

            this.channelSpinner = (Spinner) this.findViewById(R.id.ChannelNames);
            ArrayAdapter channelSpinnerAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item, channelStrings);
            channelSpinnerAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.channelSpinner.setAdapter(channelSpinnerAdapter);
        } catch (Exception e) {
            Log.e("hata", e.getMessage(), e);
        }
    }

    @Override
    protected final String getScreenName() {
        return "TV Search Screen";
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerAd.destroyAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The keyword is cleared on every resume, so returning to this tab always starts with an
        // empty field.
        if (keywordEdit != null) {
            this.keywordEdit.setText("");
        }

        int displayHeight = TivibuManager.getInstance().getDisplayMetrics().heightPixels;
        // The banner is requested only when the display is taller than 320 pixels.
        if (displayHeight > 320) {
            bannerAd.loadAd();
        }
    }
}
