/*
 * Shows one VOD, looked up in the session's vod store by the "vodId" intent extra. onCreate adds a
 * banner ad view to ad_container and wires the favourite, watch and buy buttons to their
 * listeners. It then either calls bindVod directly or runs LoadVodTask when the VOD has no details
 * yet. bindVod fills the texts and poster, picks the watch or buy button and the favourite
 * buttons, and loads the ad. onResume closes the screen when no VOD was found, and onStop destroys
 * the ad.
 */
package com.melveren.tivibucep.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avea.tivibu.R;
import com.evridex.webtv.commons.network.Vod;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.view.AdViewWrapper;

public class VodDetailsActivity extends BaseTivibuActivity {

    private ViewGroup adContainer;
    private ImageView posterView;
    private Button addFavButton;
    private Button removeFavButton;
    private Button watchButton, buyButton;
    private AdViewWrapper bannerAd;

    private String emptyText = "";

    Vod vodInfo;
    /**
     * Set to false in onCreate; while false, onVodSelected may start playback.
     */
    private boolean webContentShown;


    /**
     * Turns each "^ " separator into ", ": "A^ B^ C" becomes "A, B, C", and null becomes "".
     */
    private static String formatCastList(String list) {

        return list == null ? "" : list.replace("^ ", ", ");

    }

    /**
     * Texts and poster come from the parameter, while the watch/buy choice and updateFavButtons
     * read the field this.vodInfo.
     */
    void bindVod(Vod vodInfo) {

        final TextView nameText = (TextView) this.findViewById(R.id.vodName);
        final TextView genreText = (TextView) this.findViewById(R.id.vodGenre);
        final TextView directorText = (TextView) this
                .findViewById(R.id.vodDirector);
        final TextView yearText = (TextView) this.findViewById(R.id.vodYear);
        final TextView durationText = (TextView) this
                .findViewById(R.id.vodDuration);
        final TextView castText = (TextView) this.findViewById(R.id.mCast);
        final TextView detailText = (TextView) this.findViewById(R.id.mDetay);

        nameText.setText(vodInfo.getName());
        genreText.setText(formatCastList(vodInfo.getDetails().getGenre()));
        directorText.setText(formatCastList(vodInfo.getDetails().getDirector()));

        final String rawYear = vodInfo.getDetails().getYear();
        // Keeps the first four characters, so "2012-05-01" gives "2012"; a null or shorter value
        // shows nothing.
        yearText.setText(rawYear == null || rawYear.length() < 4 ? "" : rawYear.substring(0, 4));
        // The duration gets the minuteAbbr string appended, for example "95" followed by that
        // suffix; null shows nothing.
        durationText.setText(vodInfo.getDetails().getDuration() == null ? ""
                : vodInfo.getDetails().getDuration() + this.getString(R.string.minuteAbbr));
        castText.setText(formatCastList(vodInfo.getDetails().getCast()));

        String summary = vodInfo.getDetails().getDescription();
        // Null, empty or the literal "No summary" are all replaced with the noSummaryFound text.
        if (summary == null || summary.length() == 0 || "No summary".equals(summary)) {
            summary = this.getString(R.string.noSummaryFound);
        }
        detailText.setText(summary);
        final Bitmap vodPoster = vodInfo.getPoster();
        // A null poster leaves the image view with whatever the layout already holds.
        if (vodPoster != null) {
            this.posterView.setImageBitmap(vodPoster);
        }

        // Watched or recent shows watch; anything else shows buy. Exactly one of the two is
        // visible.
        if (this.vodInfo.isWatched() || this.vodInfo.isRecent()) {
            watchButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
        } else {
            watchButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
        }

        // Ensure the proper fav buttons are shown
        updateFavButtons();
        bannerAd.loadAd();
    }

    /**
     * Driven by isInFavorites: true shows remove, false shows add. Exactly one is visible.
     */
    final void updateFavButtons() {

        if (vodInfo.isInFavorites()) {
            this.addFavButton.setVisibility(View.GONE);
            this.removeFavButton.setVisibility(View.VISIBLE);
        } else {
            this.addFavButton.setVisibility(View.VISIBLE);
            this.removeFavButton.setVisibility(View.GONE);
        }
    }


    /**
     * Plays the field this.vodInfo, not the argument, which only gates the call by being non-null.
     * A recent VOD, or one with webContentShown true, gets the web-content toast instead.
     */
    protected final void onVodSelected(Vod vodInfo) {
        if (vodInfo != null) {
            if (!vodInfo.isRecent() && !webContentShown) {
                TivibuManager.playVod(this.vodInfo, this);
            } else {
                TivibuManager.getInstance().showToast(getResources().getString(R.string.webcontent), Toast.LENGTH_LONG);
            }
        }
    }


    @Override
    protected final String getScreenName() {
        return "Vod Details Screen";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.voddetail);
        final String vodId = this.getIntent().getExtras().getString("vodId");
        vodInfo = TivibuManager.getInstance().getSessionManager().vodStore.findVod(vodId);

        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        // The ad view is created in code and added to the container before the try, so it exists
        // even if the binding below fails.
        bannerAd = new AdViewWrapper(this);
        adContainer.addView(bannerAd);

        webContentShown = false;

        try {
            this.posterView = (ImageView) this.findViewById(R.id.vodPosterView);
            this.addFavButton = (Button) this.findViewById(R.id.btnAddFav);
            this.addFavButton.setLines(1);
            this.addFavButton.setOnClickListener(new AddFavoriteClickListener(this));
            this.removeFavButton = (Button) this.findViewById(R.id.btnRemoveFav);
            this.removeFavButton.setLines(1);
            this.removeFavButton.setOnClickListener(new RemoveFavoriteClickListener(this));

            this.watchButton = (Button) this.findViewById(R.id.btnWatch);
            this.watchButton.setOnClickListener(new VodDetailsWatchClickListener(this));
            this.buyButton = (Button) this.findViewById(R.id.btnBuy);
            this.buyButton.setOnClickListener(new VodDetailsBuyClickListener(this));


            // An unknown vodId leaves vodInfo null, so this throws into the catch, which only
            // logs; onResume then closes the screen.
            if (!vodInfo.hasDetails()) {
                new LoadVodTask(this, this.vodInfo).execute();
            } else {
                bindVod(this.vodInfo);
            }
        } catch (Exception ex) {
            Log.d("VOD Detail onCreate Error:", ex.getMessage(), ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A vodId with no match in the store ends here with the screen closed.
        if (vodInfo == null) {

            finish();

        } else {


            // The ad is loaded here only when details are present; otherwise the load happens when
            // bindVod runs.
            if (vodInfo.hasDetails()) {
                bannerAd.loadAd();
            }

        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // The ad is destroyed on stop rather than on pause, so it stays alive while the screen is
        // only partly hidden.
        bannerAd.destroyAd();


    }
}
