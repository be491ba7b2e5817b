/*
 * Editor-action listener on the search field. Every action id and key event is treated alike, so
 * any editor action can start a search.
 */
package com.melveren.tivibucep.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class VodSearchEditorActionListener implements TextView.OnEditorActionListener {
	final cntrlVODSearch search;

    VodSearchEditorActionListener (cntrlVODSearch search) {
        this.search = search;
    }

    @Override
	public final boolean onEditorAction (TextView view, int actionId, KeyEvent event) {
    	// The flag drops repeated editor actions until VodSearchTask clears it in onPostExecute.
    	if (!search.searchInProgress) {
    		// The flag is set before performSearch, so an action that arrives during the call is
    		// already dropped.
    		search.searchInProgress = true;
    		search.performSearch();
    	}
    	// The editor action is always consumed, even when dropped.
    	return true;
    }
}
