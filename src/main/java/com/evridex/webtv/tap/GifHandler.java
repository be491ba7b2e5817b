/*
 * Forwards messages whose what is 4096 to GifView.showNextFrame and gives all other messages
 * default handling. The no-argument Handler constructor binds it to the Looper of the thread that
 * creates it.
 */
package com.evridex.webtv.tap;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that makes GifView display its next frame
 */
final class GifHandler extends Handler {

    final GifView view;

    GifHandler(GifView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 4096: display next frame
        if (msg.what == 4096) {
            view.showNextFrame();
        } else {
            super.handleMessage(msg);
        }
    }
}
