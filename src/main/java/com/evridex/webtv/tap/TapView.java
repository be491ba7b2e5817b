/*
 * Hosts one ad at a time for the slot named in its XML attribute, staying hidden until an ad is
 * ready. Requests go to TapManager from onAttachedToWindow, and after each finished ad when
 * autoRotate is on. Each request carries an increasing requestId, so onAdReady can drop stale
 * answers, and requestPending keeps a single request in flight. onAdReady sizes the view, adds the
 * ad with an optional info icon and label, and starts the replay (2000) or skip (2001) timers.
 * onAdReplayFinished then replays, requests anew or discards, while resultReported keeps each ad
 * to one result report.
 */
package com.evridex.webtv.tap;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evridex.iiscache.model.ResultStatus;
import com.evridex.webtv.commons.IconResources;
import com.evridex.webtv.commons.LayoutResources;
import com.evridex.webtv.commons.StyleableResources;

import java.util.ArrayList;
import java.util.HashMap;

public class TapView extends RelativeLayout {

    TapManager adManager;
    AdConfig adConfig;
    AdSlot currentAd = null;
    View infoIcon;
    private AdEventListener adEventListener;
    // message 2000: replay, message 2001: skip timer
    private Handler handler = new TapMessageHandler(this);
    private View adLabel;
    /**
     * Showings of the current ad so far; set to 1 when it is shown.
     */
    private int replayCount = 0;
    private boolean requestPending = false;
    /**
     * Set once a result is sent for the current ad, and cleared only when a new request is made.
     */
    private boolean resultReported = false;
    private ArrayList requestParams = new ArrayList();
    private DimensionProvider sizeSpec;
    private AdListener adListener;
    private HashMap extras;
    /**
     * True only when both the manager and the slot's config were found at construction.
     */
    private boolean configured = false;
    /**
     * Raised for every request; onAdReady ignores answers that carry an older id.
     */
    private int requestId = 0;

    public TapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        adEventListener = new AdClickListener(TapView.this);
        String slotName = null;
        TypedArray attrsArray = context.obtainStyledAttributes(attrs,
                StyleableResources.styleableAttrs);
        CharSequence tag = attrsArray.getString(StyleableResources.styleableNone);
        if (tag != null) {
            slotName = tag.toString();
        }
        attrsArray.recycle();
        setVisibility(GONE);
        adManager = TapManager.getInstance();
        // Without a slot name, adConfig stays null, so configured and isAlive stay false and no ad
        // is ever requested.
        if (slotName != null) {
            adConfig = TapManager.getInstance().getSlot(slotName);
        }

        if (adManager != null && adConfig != null) {
            configured = true;
        }
    }

    private void reportResult(ResultStatus resultStatus, long pos, long duration) {
        resultReported = true;
        if (currentAd != null) {
            new MediaResultTask(adManager, currentAd.getAdData(), resultStatus, pos, duration).execute();
        }
    }

    private void setAd(AdSlot newAd) {
        // Removing the children also removes the old ad's views, the info icon and the label,
        // which is why their fields are cleared too.
        if(this.getChildCount() > 0){
            removeAllViews();
        }
        infoIcon = null;
        adLabel = null;
        if (currentAd != null){
            currentAd.dispose();
        }
        currentAd = newAd;
        if (currentAd != null) {
            currentAd.setListener(adEventListener);
        }
    }


    final void onAdReplayFinished(ResultStatus status) {
        TapManager.getInstance().getLogger().logInfo("Ad replay finished: "
                + describe());
        if(currentAd != null) {
            // Example with getMaxReplays 2: replayCount is 1 after showing. The first finish
            // raises it to 2 and schedules a replay; the second raises it to 3 and ends the ad.
            // spinOnce ends the ad after the first finish.
            if (adConfig.spinOnce ||
                    ++replayCount > currentAd.getMaxReplays()) {
                if (!resultReported) {
                    reportResult(status, currentAd.getUserSpecifiedStart(), currentAd.getFinishPosition());
                }
                // Ads with controls, and slots without autoRotate, are discarded; the rest are
                // replaced by a new request.
                if (currentAd.hasControls() || !adConfig.autoRotate) {
                    TapManager.getInstance().getLogger().logInfo("Autorotate = false; hiding the TapView"
                            + describe());
                    discardAd();
                } else {
                    TapManager.getInstance().getLogger().logInfo("Autorotate; making a new ad request"
                            + describe());
                    if (!isAlive()) {
                        TapManager.getInstance().getLogger().logWarn("TapView not alive; can not make ad requests: " + describe());
                        if (!adManager.isEnabled()) {
                            TapManager.getInstance().getLogger().logWarn("Cont. also Tap was globbaly disabled!");
                        }
                    } else {
                        if (requestPending) {
                            TapManager.getInstance().getLogger().logWarn("Already pending ad request: " + describe());
                        } else {
                            // The old ad is disposed and the counters reset before the request, so
                            // the next ad starts fresh and can report its own result.
                            setAd(null);
                            replayCount = 0;
                            removeAllViews();
                            requestPending = true;
                            resultReported = false;

                            ArrayList clone = new ArrayList(requestParams);
                            int id = ++requestId;
                            adManager.requestAds(TapView.this, id, clone);
                        }
                    }
                }
            } else {
                scheduleReplay();
            }
        }
    }

    /**
     * Lets the current ad skip itself; discards it if there is none or it can not be skipped.
     */
    void skipOrDiscard() {
        // canSkip may act on its own. A VideoAd hides its overlays, finishes as Skipped and
        // returns true. The base AdSlot returns false, so it is discarded.
        if (currentAd == null || !currentAd.canSkip()) {
            discardAd();
        }
    }

    /**
     * The configured check comes first, so adManager is non-null when isEnabled is called. A
     * global disable also turns discardAd into a no-op.
     */
    private boolean isAlive(){
        return configured && adConfig != null && adManager.isEnabled()
                && adConfig.active;
    }

    private void scheduleReplay() {
        // getDurationSeconds is in seconds; for example, 15 gives a 15000 ms delay before message
        // 2000.
        long duration = currentAd.getDurationSeconds() * 1000;
        TapManager.getInstance().getLogger().logInfo("Scheduling single spin/replay: "
                + currentAd.getDurationSeconds() + " " + describe());
        handler.sendEmptyMessageDelayed(2000, duration);
    }

    final void discardAd() {
        if(!isAlive()){
            TapManager.getInstance().getLogger().logWarn("TapView was not alive; nothing to discard: " + describe());
            return;
        }
        TapManager.getInstance().getLogger().logInfo("Ad discarded: "+ describe());
        // A pending request is abandoned. If its answer still arrives with the current id,
        // onAdReady reports it as Fail.
        if (requestPending) {
            TapManager.init();
            requestPending = false;
        } else if (currentAd != null && !resultReported) {
            if (currentAd.isInline()) {
                reportResult(ResultStatus.Success, currentAd.getUserSpecifiedStart(), currentAd.getFinishPosition());
            } else {
                reportResult(ResultStatus.Skipped, currentAd.getUserSpecifiedStart(), currentAd.getFinishPosition());
            }
        }
        setAd(null);
        handler.removeMessages(2000);
        setVisibility(GONE);
    }

    final void scheduleTimeout() {
        // currentAd must be set. For example, a skipBeginTime of 5 posts message 2001 after 5000
        // ms.
        int delayMs = currentAd.getAdData().getSkipBeginTime() * 1000;
        handler.sendEmptyMessageDelayed(2001, delayMs);
    }

    final void onAdReady(int reqId, AdSlot adSlot) {
        if(reqId != requestId){
            return;
        }
        // A null slot means the request ended without an ad; the view stays as it was.
        if(adSlot == null){
            requestPending = false;
            return;
        }
        else if (!requestPending) {
            TapManager.getInstance().getLogger().logWarn("Not pending for ad: " + describe());
            // The arrived slot is the one not shown; it reports its own failure.
            new MediaResultTask(adManager, adSlot.getAdData(), ResultStatus.Fail, 0, 0).execute();
            return;
        }

        requestPending = false;
        int adWidth, adHeight;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // sizeSpec takes precedence over the slot's configured size, and either is converted to
        // pixels with the display metrics.
        DimensionProvider dimensions = sizeSpec != null ? sizeSpec : adConfig.size;
        adWidth = dimensions.toPixelWidth(dm);
        adHeight = dimensions.toPixelHeight(dm);
        // setAd runs before show, so the previous ad is disposed and its views removed before the
        // new ones are added.
        setAd(adSlot);
        adSlot.show(TapView.this, adWidth, adHeight, extras, adListener != null);
        ViewGroup.LayoutParams params;
        // Without layout params, MATCH_PARENT ones are created. Either way, the width and height
        // become the ad's pixel size.
        if(getLayoutParams() == null){
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        else{
            params = getLayoutParams();
        }
        params.width = adWidth;
        params.height = adHeight;
        TapView.this.setLayoutParams(params);

        // Skippable ads get a 36 dp square info icon with 5 dp padding at the top right, for
        // example 72 px and 10 px at density 2.0.
        if (adSlot.getAdData().isSkipable()) {
            dm = getResources().getDisplayMetrics();
            dm = getContext().getResources().getDisplayMetrics();
            int iconWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    36.0f, dm));
            int iconHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    36.0f, dm));
            int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5.0f, dm));
            ImageView image = new ImageView(getContext());
            image.setPadding(padding, padding, padding, padding);
            image.setImageResource(IconResources.iconId);
            LayoutParams lp = new LayoutParams(iconWidth, iconHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            image.setLayoutParams(lp);
            image.setOnClickListener(new TapViewClickListener(TapView.this));

            infoIcon = image;
            TapView.this.addView(image);
        }

        // Example for a 640 × 360 ad: the margins round to 51 and 29, and the label sizes max(32,
        // 15) and max(18, 15) become a 32 px square. The margins are then capped to 30 and 25.
        if(this.adConfig.isEnabledGlobally()){
            dm = getResources().getDisplayMetrics();
            int marginX = Math.round(adWidth * 0.08f);
            int marginY = Math.round(adHeight * 0.08f);
            int desiredGlyphSize = 15;
            int labelWidth = Math.max(Math.round(adWidth * 0.05f), desiredGlyphSize);
            int labelHeight = Math.max(Math.round(adHeight * 0.05f), desiredGlyphSize);
            if (labelWidth > labelHeight) {
                labelHeight = labelWidth;
            }
            else{
                labelWidth = labelHeight;
            }
            LayoutParams lp = new LayoutParams(labelWidth, labelHeight);
            lp.leftMargin = Math.min(30, marginX);
            lp.topMargin = Math.min(25, marginY);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View newView = inflater.inflate(LayoutResources.layoutMainId, null);
            newView.setLayoutParams(lp);
            adLabel= newView;
            TapView.this.addView(newView);
        }

        if (getVisibility() != VISIBLE) setVisibility(VISIBLE);
        handler.removeMessages(2000);
        TapManager.getInstance().getLogger().logInfo("Starting displaying ad: "
                + describe());
        // This showing counts as the first, so the comparison in onAdReplayFinished is made
        // against getMaxReplays.
        replayCount = 1;
        // Untimed ads such as GifAd end through the 2000 replay timer; timed ones end by calling
        // back themselves.
        if (!currentAd.isTimed()) {
            scheduleReplay();
        }

        handler.removeMessages(2001);
        // infoIcon is non-null here for skippable ads, since the same check created it above. With
        // a positive skipBeginTime, the icon starts hidden. A VideoAd starts the 2001 timer itself
        // once playback moves, while other ads start it now.
        if (currentAd.getAdData().isSkipable()) {
            int time = currentAd.getAdData().getSkipBeginTime() * 1000;
            if (time > 0) {
                infoIcon.setVisibility(GONE);
                if (!(currentAd instanceof VideoAd)) {
                    scheduleTimeout();
                }
            } else {
                infoIcon.setVisibility(VISIBLE);
            }
        } else if (infoIcon != null) {
            infoIcon.setVisibility(GONE);
        }
    }

    final void onAdFinished(ResultStatus status) {
        onAdReplayFinished(status);
    }

    public final String describe() {
        return adConfig == null ? "undefined" : adConfig.adTag;
    }

    final AdSlot getAd() {
        return currentAd;
    }

    final View getAdLabel() {
        return adLabel;
    }

    final View getInfoIcon(){
        return infoIcon;
    }

    /**
     * Requests the first ad once the view is on screen; later requests follow each shown ad.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard stops a re-attach from requesting again while an ad is shown or being
        // requested.
        if (isAlive() && currentAd == null && !requestPending) {
            requestPending = true;
            adManager.requestAds(TapView.this, ++requestId, new ArrayList(requestParams));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(getVisibility() != GONE) setVisibility(GONE);
    }

}
