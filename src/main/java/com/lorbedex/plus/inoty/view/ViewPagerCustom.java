package com.lorbedex.plus.inoty.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the pull-down panel, inflated from layout_noti_main.
 */
public class ViewPagerCustom extends ViewPager {

    public ViewPagerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
