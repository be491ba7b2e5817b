/*
 * Opens the tap's action detail as a web link in a viewing activity.
 */
package com.evridex.webtv.tap;

import android.content.Intent;
import android.net.Uri;

/**
 * TapAction that handles url taps for TapView.
 */
public final class UrlTapAction implements TapAction {

    @Override
    public final void handleTap(com.evridex.iiscache.model.TapAction tapAction, TapView tapView) {
        try {
            String url = tapAction.getActionDetail();
            if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            tapView.getContext().startActivity(intent);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
