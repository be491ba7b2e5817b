/*
 * Handles two message codes on the thread whose Looper it was created on. Code 2000 ends the ad
 * replay as a success, and 2001 shows the info icon if it exists and is hidden. Any other code
 * goes to the base Handler.
 */
package com.evridex.webtv.tap;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evridex.iiscache.model.ResultStatus;

final class TapMessageHandler extends Handler {
    final TapView view;

    TapMessageHandler(TapView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 2000) {
            view.onAdReplayFinished(ResultStatus.Success);
            return;
        }
        if (msg.what == 2001) {
            if (view.infoIcon != null && view.infoIcon.getVisibility() != View.VISIBLE) {
                view.infoIcon.setVisibility(View.VISIBLE);
            }
            return;
        }
        super.handleMessage(msg);
    }
}
