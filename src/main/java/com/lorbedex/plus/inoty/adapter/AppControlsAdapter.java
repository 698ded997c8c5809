/*
 * RecyclerView adapter that lists package names and looks up each app's label and icon from the
 * PackageManager when a row is bound. A delete tap removes the entry from the shared packageList,
 * refreshes the view, and then reports the old position and package name to OnClick. add leaves
 * the list unchanged and only signals an insertion at the last index.
 */
package com.lorbedex.plus.inoty.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.plus.inoty.R;

import java.util.ArrayList;

public class AppControlsAdapter extends RecyclerView.Adapter<AppControlsAdapter.RecyclerViewHolder> {
    private static final int FADE_DURATION = 800;
    private Activity activity;
    private OnClick onClick;
    private ArrayList<String> packageList;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        /**
         * Called after the list has already shrunk, with the index the package used to have and
         * its name.
         */
        void onClickDelete(int pos, String pack);
    }

    public AppControlsAdapter(Activity activity, ArrayList<String> packageList) {
        this.activity = activity;
        this.packageList = packageList;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView deleteButton;
        ImageView appIcon;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.image_app);
            nameText = itemView.findViewById(R.id.txt_name_app);
            deleteButton = itemView.findViewById(R.id.image_sub);
        }
    }

    @Override
    public AppControlsAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = LayoutInflater.from(activity).inflate(R.layout.item_app_control, parent, false);
        return new AppControlsAdapter.RecyclerViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        try {
            // The label and the icon are looked up separately, so a missing package logs two
            // exceptions and leaves both views unchanged.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(packageList.get(position), 0);
            holder.nameText.setText(activity.getPackageManager().getApplicationLabel(applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            holder.appIcon.setImageDrawable(activity.getPackageManager().getApplicationIcon(packageList.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound; the full refresh in remove
                // rebinds the rows so they capture their new positions.
                remove(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }

    public void remove(int position) {
        // remove returns the package name that is passed to the callback. For example, deleting
        // index 1 of [a, b, c] sends (1, b) and leaves [a, c].
        String data = packageList.remove(position);
        notifyItemRemoved(position);
        // The full refresh follows notifyItemRemoved so the remaining rows rebind and their delete
        // handlers use up-to-date positions.
        notifyDataSetChanged();
        onClick.onClickDelete(position, data);
    }

    public void add(String packName) {
        // packName is not used, so the entry must already be appended to packageList. For example,
        // a list grown to 4 entries notifies index 3.
        notifyItemInserted(packageList.size() - 1);
    }
}
