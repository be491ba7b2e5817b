/*
 * Provides a VOD search form with a keyword field and a spinner of six criteria, whose positions
 * searchVods maps to content attributes. performSearch, also run from onSearchRequested, starts a
 * VodSearchTask only when online and the keyword has at least three characters. searchInProgress
 * is cleared on resume and when a keyword is too short. onResume also empties the keyword and
 * loads the banner, which onPause destroys.
 */
package com.melveren.tivibucep.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.evridex.iiscache.model.BriefVodListResponse;
import com.evridex.iiscache.model.ContentAttribute;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.view.AdViewWrapper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class cntrlVODSearch extends BaseVodTabContentActivity {
	Spinner criteriaSpinner;
	EditText keywordInput;
	private AdViewWrapper banner;
	/**
	 * Cleared on resume and when a short keyword stops the search.
	 */
	boolean searchInProgress = false;

	// Maps the selected spinner position to a search field and runs the search.
	BriefVodListResponse searchVods() throws IOException, IllegalAccessException,
			InstantiationException, XmlPullParserException {
		String keyword = this.keywordInput.getText().toString();
		ContentAttribute field;
		// Positions follow the order of criteriaSelections in onCreate, so reordering that array
		// changes which field is searched; an unexpected position falls back to title.
		switch (this.criteriaSpinner.getSelectedItemPosition()) {
		case 0:
			field = ContentAttribute.title;
			break;
		case 1:
			field = ContentAttribute.cast;
			break;
		case 2:
			field = ContentAttribute.director;
			break;
		case 3:
			field = ContentAttribute.genre;
			break;
		case 4:
			field = ContentAttribute.originaltitle;
			break;
		case 5:
			field = ContentAttribute.category;
			break;
		default:
			field = ContentAttribute.title;
			break;
		}
		// Runs on the calling thread and passes network and parsing errors to the caller.
		return TivibuManager.getInstance().getChannelService().searchVodAllBrief(field, keyword);
	}

	final void performSearch() {
		if (!TivibuManager.getInstance().isOffline()) {
			// The keyword needs at least 3 characters; shorter input shows a message and no search
			// starts. Nothing happens when the device is offline.
			if (this.keywordInput.getText().length() > 2) {
				new VodSearchTask(this).execute(new Void[0]);
			} else {
				TivibuManager.getInstance().showMessage("En az 3 harf girilmelidir.");
				// No task starts to clear it, so the editor action may search again.
				this.searchInProgress = false;
			}
		}
	}

	@Override
	protected final String getScreenName() {
		return "Vod Search Screen";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vodsearch);

		this.banner = (AdViewWrapper) this.findViewById(R.id.tap_banner);
		this.keywordInput = (EditText) findViewById(R.id.mKeyword);
		this.keywordInput.setOnEditorActionListener(new VodSearchEditorActionListener(this));

		((Button) findViewById(R.id.btnSearch)).setOnClickListener(new VodSearchClickListener(this));

		// These labels must stay in the same order as the cases in searchVods.
		String[] criteriaSelections = { "Video Adı", "Oyuncular",
				"Yönetmen", "Tür", "Orjinal Film Adı", "Kategori" };

		this.criteriaSpinner = (Spinner) findViewById(R.id.Criteria);
		ArrayAdapter criteriaAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, criteriaSelections);

		criteriaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this.criteriaSpinner.setAdapter(criteriaAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();

		this.banner.destroyAd();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clearing the flag and the keyword lets each return to the screen start a new search.
		this.searchInProgress = false;
		if (this.keywordInput != null) {
			this.keywordInput.setText("");
		}

		this.banner.loadAd();
	}

	@Override
	public boolean onSearchRequested() {
		performSearch();

		// Returns false because no system search dialog is opened; performSearch does the search
		// itself.
		return false;
	}
}
