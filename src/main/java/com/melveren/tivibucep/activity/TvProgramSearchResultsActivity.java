/*
 * Shows the shared static results list through SearchResultAdapter, or the empty-state text when
 * that list is empty. The list is read again on every resume, so new contents appear whenever this
 * tab comes back into view. Back and the search action both switch the parent TvTabActivity to its
 * search tab.
 */
package com.melveren.tivibucep.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.avea.tivibu.R;

import java.util.ArrayList;
import java.util.List;

public class TvProgramSearchResultsActivity extends BaseTivibuActivity {

    private TextView emptyText;
    private ListView resultList;


    /**
     * Public and static, so it is shared by every instance; onResume reads it rather than
     * onCreate, so its contents at resume time are what gets shown.
     */
    public static List results = new ArrayList();


    @Override
    protected final String getScreenName() {
        return "Search Results Screen";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_program_search_results);

        this.resultList = ((ListView) this.findViewById(R.id.searchList));
        this.emptyText = ((TextView) this.findViewById(R.id.mResult));

        this.resultList
                .setOnItemClickListener(new SearchResultItemClickListener(this));
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (results.size() > 0) {
            this.resultList.setAdapter(new SearchResultAdapter(this, this,
                    results));
            this.resultList.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.GONE);
        } else {
            this.emptyText.setVisibility(View.VISIBLE);
            this.resultList.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        switch (keyCode) {
            // Back is consumed and switches to the search tab instead of finishing this activity.
            case KeyEvent.KEYCODE_BACK:
                this.onSearchRequested();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * The parent must be a TvTabActivity; hosted anywhere else, the cast or the null parent
     * throws.
     */
    @Override
    public boolean onSearchRequested() {
        ((TvTabActivity) this.getParent()).showSearchTab();
        return false;
    }
}
