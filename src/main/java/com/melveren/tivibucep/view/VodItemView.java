/*
 * A RelativeLayout with no added behavior; its three constructors match the framework ones, so it
 * can be built in code or inflated from XML.
 */
package com.melveren.tivibucep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VodItemView extends RelativeLayout {

    public VodItemView(Context context) {
        super(context);
    }

    public VodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
