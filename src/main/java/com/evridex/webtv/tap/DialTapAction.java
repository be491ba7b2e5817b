package com.evridex.webtv.tap;

import android.content.Intent;
import android.net.Uri;

import com.evridex.iis.cache.client.model.TapActionInfo;

/**
 * TapAction handler to handle Dial taps for TapView
 */
public final class DialTapAction implements TapAction {

    @Override
    public final void handleTap(TapActionInfo tapAction, TapView tapView) {
        try {
            String numberUrl = tapAction.getActionDetail();
            if (numberUrl.indexOf("tel:") == -1) {
                numberUrl = "tel:" + numberUrl;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(numberUrl));
            tapView.getContext().startActivity(intent);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
