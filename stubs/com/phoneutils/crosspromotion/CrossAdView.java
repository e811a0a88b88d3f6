package com.phoneutils.crosspromotion;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the cross-promotion banner view of the ad library, which is not served: an empty
 * view that shows no ads.
 */
public class CrossAdView extends LinearLayout {

    public CrossAdView(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }
}
