/*
 * Runs the ad session for TV views through one shared instance. configure supplies the ad info,
 * whose target makes every server call, and builds the slot table; getSlot and requestAds do
 * nothing until it has run. Views request ads, which are fetched on a worker thread and turned
 * into a slot by the view's ad factory. Clicks become action requests, and each returned action
 * goes to the handler registered for its id.
 */
package com.evridex.webtv.tap;

import com.evridex.iiscache.model.MediaPosition;
import com.evridex.iiscache.model.MediaRequest;
import com.evridex.iiscache.model.ResultStatus;
import com.evridex.iiscache.model.TapAction;
import com.evridex.iiscache.model.TapActionBatch;
import com.evridex.iiscache.model.TapActionResponse;
import com.evridex.iiscache.model.TapMediaResponse;
import com.evridex.iiscache.model.TapResponse;
import com.evridex.iiscache.model.TapResult;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

/**
 * TV ad management.
 */
public final class TapManager {

    /**
     * Created when the class loads, and getInstance always returns this object, although the
     * public constructor allows others to be made.
     */
    private static TapManager instance = new TapManager();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssSSS");

    /**
     * If the manager is enabled or disabled.
     */
    private boolean enabled;

    /**
     * Stores the manager state.
     */
    private boolean ready = false;

    /**
     * The tasks and listeners of this package log through getLogger on the shared instance.
     */
    Logger logger = new ConsoleLogger();

    /**
     * The ad configuration.
     */
    AdInfo config;

    /**
     * Stores all slot configurations.
     */
    private AdSlotTable slotTable;

    /**
     * Action handlers.
     * <p/>
     * When an action needs to be handled it is the responsibility of the
     * associated handler for the particular action to take over...
     */
    private Map actionHandlers = new HashMap();

    static void init() {
    }

    public TapManager() {
        // Keys are boxed Integers and are matched against each incoming action's id in
        // dispatchResponse. An id with no entry is skipped there.
        actionHandlers.put(4, new UrlTapAction());
        actionHandlers.put(7, new DialTapAction());
    }

    public static TapManager getInstance() {
        return instance;
    }

    /**
     * Sends a TAP action request for the ad currently shown in the view.
     *
     * @param view      TapView
     * @param mediaId   media id of the clicked ad
     * @param position  playback position of the click
     * @return action response, or null if the view shows no ad
     * @throws XmlPullParserException XML parser exception
     * @throws IllegalAccessException illegal access exception
     * @throws InstantiationException instantiation exception
     * @throws IOException            I/O exception
     */
    TapActionResponse makeActionRequest(TapView view, String mediaId, long position) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        // Runs on the action task's worker thread. config must already be set by configure. Any
        // exception from the target propagates to the task, which turns it into null.
        AdSlot slot = view.getAd();
        TapActionResponse response;
        if (slot == null) {
            logger.logError("@makeActionRequest: Something's wrong!");
            response = null;
        } else {
            String slotName = slot.getName();
            MediaPosition mediaPosition = new MediaPosition(slotName, mediaId, position);
            response = config.getTarget().tapRequestAction(mediaPosition);
        }
        return response;
    }

    /**
     * Sends the MediaResponse object back to the server with the current user
     * result.
     *
     * @param mediaResponse MediaResponse object
     * @param resultStatus  user result
     * @throws XmlPullParserException XML parser exception
     * @throws IllegalAccessException illegal access exception
     * @throws InstantiationException instantiation exception
     * @throws IOException            I/O exception
     */
    final void sendMediaResult(TapMediaResponse mediaResponse, ResultStatus resultStatus, long position, long duration) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        // In the shown calls this always runs off the UI thread, either from MediaResultTask or
        // directly from fetchAds on the fetch worker thread.
        if (null == mediaResponse) {
            logger.logWarn("MediaResponse null, sending media result cancelled");
        } else {
            config.getTarget().tapSendMediaResult(mediaResponse, resultStatus, position, duration);
        }
    }

    /**
     * Returns the configuration of the given ad slot. This is essential for
     * {@link TapView}s to retrieve configuration.
     *
     * @param name slot name
     * @return AdConfig
     */
    public final AdConfig getSlot(String name) {
        // Returns null both before configure and when no slot matches the name, so callers cannot
        // tell the two cases apart.
        if (ready && slotTable != null) {
            return slotTable.findSlot(name);
        }
        return null;
    }

    /**
     * Starts an asynchronous task to fetch the next batch of ads.
     *
     * @param view      TapView
     * @param slotIndex slot index
     * @param actions   supported actions
     */
    final void requestAds(TapView view, int slotIndex, List actions) {
        if (ready) {
            // This local shadows the field: config here is the view's slot configuration, while
            // this.config is the ad info from configure.
            AdConfig config = view.adConfig;
            // Create request object:
            String billingType = config.billingType;
            // The ad info's name takes precedence, and the slot's blindId is used only when that
            // name is null.
            String blindId = this.config.getName();
            if (blindId == null) {
                blindId = config.blindId;
            }
            // Each request gets a fresh random dialog id, so two requests for the same slot carry
            // distinct ids.
            String dialogId = UUID.randomUUID().toString();
            MediaRequest request = new MediaRequest(billingType, blindId, this.config.getDuration(), "", dialogId, config.inventoryItemId, config.adTag, "", "0", config.publisherId, actions);
            // If configure has not run, the call does nothing and the view's onAdReady is never
            // invoked.
            new AdRequestTask(this, request, slotIndex, view).execute();
        }
    }

    /**
     * Fetches the next ads by sending a media request.
     *
     * @param request the request to be sent
     * @return AdSlot, or null on failure
     */
    AdSlot fetchAds(MediaRequest request, AdConfig config) {
        AdSlot slot = null;
        boolean success = false;
        TapResponse response = null;
        TapMediaResponse mediaResponse = null;
        try {
            // Phase one: a null response, a missing media response, the error flag or a
            // non-SUCCESS result each end with a null slot and no report to the server.
            response = this.config.getTarget().tapRequestMedia(request);
            if ((null == response) || (null == response.getResponse()) || response.getHasError() || response.getReturnResult() != TapResult.SUCCESS) {
                throw new Exception();
            }
            mediaResponse = response.getResponse();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            try {
                List mediaList = mediaResponse.getMediaList();
                if (null == mediaList || mediaList.isEmpty()) {
                    throw new Exception();
                }
                // Phase two: an empty media list or an exception from the factory is reported as
                // Fail with position and duration 0, synchronously on this worker thread, and null
                // is returned. A null from createAd is returned without any report.
                slot = config.adFactory.createAd(this, mediaResponse);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    sendMediaResult(mediaResponse, ResultStatus.Fail, 0, 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return slot;
    }

    /**
     * Dispatches TAP responses.
     *
     * @param response TapActionBatch response
     */
    final void dispatchResponse(TapView view, TapActionBatch response) {
        List items = response.getActionList();
        if (null == items || items.isEmpty()) {
            return;
        }
        // Actions run in list order on the calling thread, which is the UI thread when the action
        // task's onPostExecute calls this.
        for (int i = 0; i < items.size(); ++i) {
            TapAction action = (TapAction) items.get(i);
            com.evridex.webtv.tap.TapAction handler = (com.evridex.webtv.tap.TapAction) actionHandlers.get(action.getActionId());
            if (handler != null) {
                handler.handleTap(action, view);
            }
        }
    }

    /**
     * Makes the manager ready for a session: ads come through the info's target, for the slots of
     * the comma-separated tags.
     */
    public final void configure(AdInfo info, String slotTags) {
        config = info;
        // Each call replaces the ad info and the slot table. ready is never reset, so a later call
        // reconfigures a manager that is already live.
        slotTable = new AdSlotTable(slotTags);
        ready = true;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }


    final AdInfo getConfig() {
        return config;
    }


    public final Logger getLogger() {
        return logger;
    }

}
