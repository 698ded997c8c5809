/*
 * Backs a list of installed apps, with each row showing the icon and name of one ItemAppModel.
 * Tapping a row first calls the registered onClick callback. After a 300 ms delay it then starts
 * that package's launcher activity. setOnClick must be called before any row is tapped, because
 * the click listener calls the callback without checking it.
 */
package com.lorbedex.plus.inoty.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.model.ItemAppModel;

import java.util.ArrayList;

public class SearchAppInstallAdapter extends BaseAdapter {
    private ArrayList<ItemAppModel> listAppInstall;
    private onClick onClick;
    private Context context;

    public void setOnClick(SearchAppInstallAdapter.onClick onClick) {
        this.onClick = onClick;
    }

    public SearchAppInstallAdapter(ArrayList<ItemAppModel> listAppInstall, Context context) {
        this.listAppInstall = listAppInstall;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listAppInstall.size();
    }

    @Override
    public Object getItem(int position) {
        return listAppInstall.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();
        // Rows are recycled. A row is inflated and its views are cached in a ViewHolder tag only
        // when convertView is null; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inoty_item_search_adapter, parent, false);
            holder.icon = convertView.findViewById(R.id.img_app_install);
            holder.name = convertView.findViewById(R.id.tv_nameAppInstall);
            holder.container = convertView.findViewById(R.id.lnl_search_adapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageDrawable(listAppInstall.get(position).getIcon());
        // The listener is set again on every bind because a recycled row may now show a different
        // position, and each listener captures the position of this call.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is read at tap time, before the delay, so the Runnable launches
                // the app that was tapped even if the row is rebound in between.
                final String packageName = listAppInstall.get(position).getPackageName();
                onClick.click();
                // The launch is deferred by 300 ms, after the callback has run, and is posted to
                // the looper of the thread handling the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        // An app with no launcher entry, or removed since, is not launched. NEW_TASK
                        // is required when the context used to start the activity is not an
                        // Activity.
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }
                    }
                }, 300);
            }
        });
        holder.name.setText(listAppInstall.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        LinearLayout container;
    }

    public interface onClick {
        void click();
    }
}
