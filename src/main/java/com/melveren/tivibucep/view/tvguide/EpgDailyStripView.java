/*
 * A layout for one channel's programs on one day that also carries a load state, one of the three
 * constants, for whoever loads it to read.
 */
package com.melveren.tivibucep.view.tvguide;

import android.content.Context;
import android.widget.RelativeLayout;

public class EpgDailyStripView extends RelativeLayout
{

    public static final int DATA_AVAILABLE = 0;

    public static final int DATA_LOAD_BEGIN = 1;

    public static final int DATA_LOAD_END = 2;

    /**
     * -1 matches no constant, so the constructor's setState call stores DATA_AVAILABLE.
     */
    private int state = -1;

    public EpgDailyStripView(Context context)
    {
        super(context);
        setState(DATA_AVAILABLE);
    }

    public final int getState()
    {
        return state;
    }

    public final void setState(int state)
    {
        if (this.state == state)
            return;

        this.state = state;
    }
}
