package com.evridex.webtv.tap;

import android.content.Intent;
import android.net.Uri;

import com.evridex.iis.cache.client.model.TapActionInfo;

/**
 * TapAction that handles url taps for TapView.
 */
public final class UrlTapAction implements TapAction {

    @Override
    public final void handleTap(TapActionInfo tapAction, TapView tapView) {
        try {
            String url = tapAction.getActionDetail();
            if (url.indexOf("http://") == -1) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            tapView.getContext().startActivity(intent);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
