package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.webtv.commons.network.Vod;
import com.melveren.tivibucep.TivibuManager;

/**
 * AsyncTask class that loads the details of a VOD item and starts playback when they are available
 *
 */
final class VodFavoriteAddTask extends AsyncTask {
	final cntrlVODList list;
	final Vod item;

    VodFavoriteAddTask (cntrlVODList list, Vod item) {
        this.list = list;
        this.item = item;
    }

    private Void addFavorite() {
        list.dismissProgress();
        boolean validVod = true;
        try {
        	// The return value of fetchVod is not used; only item is checked afterwards.
        	TivibuManager.getInstance().getUserData().vodStore.fetchVod(item);
        	if ((item == null) || !item.hasDetails()) {
        		validVod = false;
        	}
        } catch (Exception e) {
            validVod = false;
        }

        // Playback starts only if fetchVod did not throw and item is non-null with details;
        // otherwise nothing is shown.
        if (validVod) {
    		TivibuManager.playVod(item, list);
        }

        return null;
    }

    @Override
	protected final Object doInBackground (Object[] params) {
        return addFavorite();
    }

    @Override
	protected final void onPreExecute() {
        list.showProgress(1, list.buttonView.getApplicationWindowToken());
    }
}
