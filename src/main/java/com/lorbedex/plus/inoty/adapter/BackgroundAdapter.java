/*
 * Adapter over background image file names under assets/background, loading each thumbnail with
 * Glide. At most one selected position shows a check image. setPositionCheck moves the selection
 * and redraws every row.
 */
package com.lorbedex.plus.inoty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorbedex.plus.inoty.R;

public class BackgroundAdapter extends BaseAdapter {
    private String[] listBg;
    private Context mContext;
    /**
     * Index of the selected background; -1 at construction means no row is checked.
     */
    private int positionCheck;

    public BackgroundAdapter(Context context, String[] listBg) {
        this.listBg = listBg;
        this.mContext = context;
        positionCheck = -1;
    }

    @Override
    public int getCount() {
        return listBg.length;
    }

    @Override
    public Object getItem(int position) {
        return listBg[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater mLayoutInflater;
        // The inflater comes from the parent's context on each call, while Glide uses the context
        // given to the constructor.
        mLayoutInflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_background, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches, because a reused view may still show the check from
        // another row.
        if (position == positionCheck) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
        Glide.with(mContext).load("file:///android_asset/background/" + listBg[position]).into(holder.bgImage);
        return convertView;
    }

    public void setPositionCheck(int positionCheck) {
        this.positionCheck = positionCheck;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView bgImage;
        ImageView checkImage;

        private ViewHolder(View view) {
            bgImage = view.findViewById(R.id.image_bg);
            checkImage = view.findViewById(R.id.image_check);
        }
    }
}
