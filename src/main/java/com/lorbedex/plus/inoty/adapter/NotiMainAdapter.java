/*
 * Supplies a ViewPager with exactly two pages: position 0 is a NoteLayout and position 1 is a
 * NotiLayout that shows the notification models, and both are built with the shared Handler and
 * height. Each page gets a numeric tag so that the update methods can find it again inside the
 * last container passed to instantiateItem. Those methods forward clock, notification and focus
 * changes to the pages.
 */
package com.lorbedex.plus.inoty.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorbedex.plus.inoty.model.NotiModel;
import com.lorbedex.plus.inoty.view.NoteLayout;
import com.lorbedex.plus.inoty.view.NotiLayout;

import java.util.ArrayList;

public class NotiMainAdapter extends PagerAdapter {
    private ArrayList<NotiModel> notiModels;
    private Handler handler;
    private int height;

    public NotiMainAdapter(ArrayList<NotiModel> models, Handler handler, int height) {
        this.notiModels = models;
        this.handler = handler;
        this.height = height;
    }

    private View view = null;
    private ViewGroup viewGroup;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The container is kept so the update methods can search the pager's children. It stays
        // null until the first page is created, and that is the case their null checks guard.
        this.viewGroup = container;
        if (position == 0) {
            view = new NoteLayout(container.getContext(), handler, height);
            view.setTag(11111);
        }
        if (position == 1) {
            view = new NotiLayout(container.getContext(), notiModels, handler, height);
            view.setTag(22222);
        }
        container.addView(view);
        // The page view itself is the key object, which isViewFromObject compares by identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild both pages on every notifyDataSetChanged.
        return POSITION_NONE;
    }

    public void updateTime(String[] time) {
        if (viewGroup != null) {
            ((NoteLayout) viewGroup.findViewWithTag(11111)).setTime(time);
            ((NotiLayout) viewGroup.findViewWithTag(22222)).setTime(time);
        }
    }

    public void updateNoti() {
        if (viewGroup != null) {
            ((NoteLayout) viewGroup.findViewWithTag(11111)).updateNoti();
            ((NotiLayout) viewGroup.findViewWithTag(22222)).updateNoti();
        }
    }

    public void updateSearch() {
        if (viewGroup != null) {
            ((NoteLayout) viewGroup.findViewWithTag(11111)).clearFocus();
        }
    }
}
