package com.lorbedex.plus.inoty.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.adapter.NotiApdater;
import com.lorbedex.plus.inoty.model.NotiModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Panel page showing the date and the shared notification list. A tap that opens a notification
 * sends message 1 (close the panel) to the owner's handler; removing one sends message 2 with its
 * position in arg1.
 */
public class NotiLayout extends LinearLayout {
    private ArrayList<NotiModel> notiModels;
    private Handler handler;
    private NotiApdater notiApdater;
    private TextView txtDate;

    public NotiLayout(Context context, ArrayList<NotiModel> notiModels, Handler handler, int height) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_noti, this);
        this.notiModels = notiModels;
        this.handler = handler;
        txtDate = findViewById(R.id.txt_date_noti);
        RecyclerView rvNoti = findViewById(R.id.rv_noti);
        rvNoti.setLayoutManager(new LinearLayoutManager(context));
        notiApdater = new NotiApdater(notiModels, context);
        notiApdater.setRemoveNoti(new NotiApdater.RemoveNoti() {
            @Override
            public void onRemove(int pos) {
                // Handled at once: the owner reads the item at pos, so it must still be listed.
                NotiLayout.this.handler.dispatchMessage(Message.obtain(NotiLayout.this.handler, 2, pos, 0));
                NotiLayout.this.notiModels.remove(pos);
                notiApdater.notifyDataSetChanged();
            }

            @Override
            public void onClose() {
                NotiLayout.this.handler.sendEmptyMessage(1);
            }
        });
        rvNoti.setAdapter(notiApdater);
        setTime(new SimpleDateFormat("EEEE, MMMM d_HH:mm", Locale.US).format(System.currentTimeMillis()).split("_"));
    }

    /**
     * time[0] is the day text.
     */
    public void setTime(String[] time) {
        txtDate.setText(time[0]);
    }

    /**
     * Redraws from the list NotiManager refills in place.
     */
    public void updateNoti() {
        notiApdater.notifyDataSetChanged();
    }
}
