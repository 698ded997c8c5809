/*
 * RecyclerView adapter that shows AppModel entries with each app's label and icon, looked up
 * through the PackageManager, plus a delete button. It keeps the caller's list itself, so remove
 * and add change that list in place and then notify the exact position that changed. Deleting is
 * delegated: a delete tap asks the OnClick listener, and only a true answer makes the adapter drop
 * the row.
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
import com.lorbedex.plus.inoty.model.AppModel;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.RecyclerViewHolder> {
    private static final int FADE_DURATION = 800;
    private Activity activity;
    private OnClick onClick;
    private ArrayList<AppModel> applicationInfos;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Decides whether a package may be removed; returning true makes the adapter remove the row
     * itself.
     */
    public interface OnClick {
        boolean onClickDelete(String pack);
    }

    public AppAdapter(Activity activity, ArrayList<AppModel> applicationInfos) {
        this.activity = activity;
        this.applicationInfos = applicationInfos;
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
    public AppAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = LayoutInflater.from(activity).inflate(R.layout.item_app, parent, false);
        return new AppAdapter.RecyclerViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        // The model is captured in a final variable so the click handler removes this object
        // rather than a bound position that may have shifted.
        final AppModel appModel = applicationInfos.get(position);
        holder.nameText.setText(applicationInfos.get(position).getApplicationInfo().loadLabel(activity.getPackageManager()));
        try {
            // If the package cannot be found, the exception is logged and the icon view is left as
            // it was.
            holder.appIcon.setImageDrawable(activity.getPackageManager().getApplicationIcon(appModel.getPackname()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClick must be called before any delete tap, because onClick is used without
                // a check.
                if (onClick.onClickDelete(appModel.getPackname())) remove(appModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return applicationInfos.size();
    }

    public void remove(AppModel appModel) {
        // Finds the current index with indexOf instead of trusting the bound position. For
        // example, after row 0 is removed, the model bound at 2 sits at index 1.
        int position = applicationInfos.indexOf(appModel);
        applicationInfos.remove(position);
        notifyItemRemoved(position);
    }

    public void add(String packName) {
        ApplicationInfo applicationInfo;
        try {
            PackageManager packageManager = activity.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(packName, 0);
            // New apps are put at the top (index 0) with the flag false. An unknown package name
            // is logged and nothing is inserted.
            applicationInfos.add(0, new AppModel(applicationInfo, false));
            notifyItemInserted(0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
