/*
 * Forwards every click to the TapView's skipOrDiscard, whichever view was clicked.
 */
package com.evridex.webtv.tap;

import android.view.View;

final class TapViewClickListener implements View.OnClickListener {
    final TapView view;

    TapViewClickListener(TapView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.skipOrDiscard();
    }
}
