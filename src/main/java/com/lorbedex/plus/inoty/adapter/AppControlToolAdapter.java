/*
 * BaseAdapter that shows one app icon for each package name in the caller's list and passes taps
 * to an OnClick callback by position. Views are reused through a Holder stored in the view tag.
 * The list is read directly, so changes to it show after notifyDataSetChanged.
 */
package com.lorbedex.plus.inoty.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorbedex.plus.inoty.R;

import java.util.ArrayList;

public class AppControlToolAdapter extends BaseAdapter {
    private OnClick onClick;
    private ArrayList<String> packList;
    private Context context;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClickItem(int position);
    }

    public AppControlToolAdapter(Context context, ArrayList<String> packList) {
        this.context = context;
        this.packList = packList;
    }

    @Override
    public int getCount() {
        return packList.size();
    }

    @Override
    public String getItem(int position) {
        return packList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates only when no reusable view is offered; otherwise the Holder saved in the tag
        // avoids repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_tool, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        try {
            // An unknown package is logged, and a reused view keeps its previous icon.
            holder.toolIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(packList.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The row layout and the icon both report the same position, so a tap anywhere on the item
        // reaches onClickItem. The callback must be set before the first tap.
        holder.appLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClickItem(position);
            }
        });
        holder.toolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClickItem(position);
            }
        });
        return convertView;
    }

    class Holder {
        ImageView toolIcon;
        RelativeLayout appLayout;

        public Holder(View view) {
            toolIcon = view.findViewById(R.id.image_tool);
            appLayout = view.findViewById(R.id.layout_app);
        }
    }
}
