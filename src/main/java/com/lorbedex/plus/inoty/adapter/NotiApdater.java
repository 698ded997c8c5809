/*
 * RecyclerView adapter for notification entries held in a shared NotiModel list. Each row shows
 * the title, the name and a relative time from getTimeAgo. When the model carries RemoteViews, the
 * inflated remote layout is shown in the container instead. Taps send the model's PendingIntent.
 * Row taps and the trash control both report removals through RemoveNoti with the item's current
 * index, and the listener is left to change the list.
 */
package com.lorbedex.plus.inoty.adapter;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.model.NotiModel;
import com.lorbedex.plus.inoty.view.TextViewCustomMedium;

import java.util.ArrayList;

public class NotiApdater extends RecyclerView.Adapter<NotiApdater.RecyclerViewHolder> {
    private RemoveNoti removeNoti;
    private Context context;
    private ArrayList<NotiModel> notiModels;


    public void setRemoveNoti(RemoveNoti removeNoti) {
        this.removeNoti = removeNoti;
    }

    /**
     * onClose is called before the delayed intent is sent; onRemove gets the item's index at the
     * moment of removal.
     */
    public interface RemoveNoti {
        void onRemove(int pos);

        void onClose();
    }

    public NotiApdater(ArrayList<NotiModel> notiModels, Context context) {
        this.notiModels = notiModels;
        this.context = context;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        TextViewCustomMedium titleText;
        TextViewCustomMedium contentText;
        TextViewCustomMedium timeText;
        LinearLayout allLayout;
        TextView trashText;
        FrameLayout container;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.image_avatar);
            titleText = itemView.findViewById(R.id.txt_title_noti);
            contentText = itemView.findViewById(R.id.txt_content_noti);
            timeText = itemView.findViewById(R.id.txt_time_noti);
            allLayout = itemView.findViewById(R.id.layout_all);
            trashText = itemView.findViewById(R.id.tv_trash);
            container = itemView.findViewById(R.id.container);

        }
    }

    @Override
    public NotiApdater.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotiApdater.RecyclerViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final NotiApdater.RecyclerViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final NotiModel notiModel = notiModels.get(position);
        // A null title or name leaves the previous text of a reused holder in place.
        if (notiModel.getTitle() != null) {
            holder.titleText.setText(notiModel.getTitle());
        }
        if (notiModel.getName() != null) {
            holder.contentText.setText(notiModel.getName());
        }
        // A RemoteViews, when present, replaces the text and avatar views; without one they are
        // shown again. The container is emptied first so rebinding a recycled holder does not
        // stack inflated views.
        if (notiModel.getRemoteView() != null) {
            holder.contentText.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.container.removeAllViewsInLayout();
            holder.container.setVisibility(View.VISIBLE);
            holder.avatarImage.setVisibility(View.GONE);
            // apply inflates the RemoteViews into a new view, using container only for layout
            // params; the result is then added by hand.
            View viewEx = notiModel.getRemoteView().apply(context, holder.container);
            holder.container.addView(viewEx);
            // Tapping the remote layout sends the intent without calling onClose or removing the
            // row. A null intent or a failed send is caught and logged.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        notiModel.getPendingIntent().send();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.container.removeAllViewsInLayout();
            holder.container.setVisibility(View.GONE);
            holder.avatarImage.setVisibility(View.VISIBLE);
        }
        // The text may be set to null for future or non-positive times, because getTimeAgo returns
        // null for those.
        holder.timeText.setText(getTimeAgo(notiModel.getTime()));
        try {
            if (notiModel.getImaBitmap() != null) {
                // The avatar arrives as encoded image bytes. If decoding fails it returns null,
                // and the old bitmap stays.
                Bitmap bitmap = BitmapFactory.decodeByteArray(notiModel.getImaBitmap(), 0, notiModel.getImaBitmap().length);
                if (bitmap != null) {
                    holder.avatarImage.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a pending intent ignore taps. onClose runs first; then, after 300
                // ms, the intent is sent. The row is removed only if sending succeeds and it is
                // still listed, so a canceled intent leaves it in place.
                if (notiModel.getPendingIntent() != null) {
                    removeNoti.onClose();
                    // The Handler is bound to the looper of the thread running the click, which is
                    // the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                notiModel.getPendingIntent().send();
                                // The index is looked up again after the delay, because other rows
                                // may have been removed during the 300 ms.
                                int pos = notiModels.indexOf(notiModel);
                                if (pos >= 0) {
                                    removeNoti.onRemove(pos);
                                }
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                }
            }
        });
        holder.trashText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only notifies the view. Taking the item out of the list is left to
                // onRemove, which receives the item's current position.
                int pos = notiModels.indexOf(notiModel);
                if (pos >= 0) {
                    notifyItemRemoved(pos);
                    removeNoti.onRemove(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notiModels.size();
    }

    /**
     * Turns a past timestamp into coarse text, returning null for future or non-positive times.
     * The ranges are: under 1 min "now", under 2 min "a minute ago", under 50 min whole minutes,
     * under 90 min "an hour ago", under 24 h whole hours, under 48 h "yesterday", and beyond that
     * whole days. Division truncates: 150,000 ms gives "2 minutes ago", 100 min gives "1 hours
     * ago", and 70 h gives "2 days ago".
     */
    public static String getTimeAgo(long time) {
        String ago = null;
        long now = System.currentTimeMillis();

        if (time > now || time <= 0) {
            return ago;
        }

        final long diff = now - time;
        if (diff < 60 * 1000) { // diff < a min
            ago = "now";
        } else if (diff < 2 * 60 * 1000) {// diff < 2 mins
            ago = "a minute ago";
        } else if (diff < 50 * 60 * 1000) {// diff < 50mins
            ago = diff / (60 * 1000) + " minutes ago";
        } else if (diff < 90 * 60 * 1000) {// diff < 1h30
            ago = "an hour ago";
        } else if (diff < 24 * 60 * 60 * 1000) {// diff < 1day
            ago = diff / (60 * 60 * 1000) + " hours ago";
        } else if (diff < 48 * 60 * 60 * 1000) {// diff < 2days
            ago = "yesterday";
        } else {
            ago = diff / (24 * 60 * 60 * 1000) + " days ago";
        }
        return ago;
    }
}
