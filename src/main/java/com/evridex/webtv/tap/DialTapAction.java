/*
 * Opens the dialer with the tap's action detail as the phone number, adding a tel: scheme when it
 * is absent.
 */
package com.evridex.webtv.tap;

import android.content.Intent;
import android.net.Uri;

/**
 * TapAction handler to handle Dial taps for TapView
 */
public final class DialTapAction implements TapAction {

    @Override
    public final void handleTap(com.evridex.iiscache.model.TapAction tapAction, TapView tapView) {
        try {
            String numberUrl = tapAction.getActionDetail();
            // The check looks for tel: anywhere in the string, so a bare 555 becomes tel:555. A
            // null detail or a missing dialer throws, and the catch below only prints it.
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
