/*
 * Each post or removal rebuilds the whole list from getActiveNotifications rather than patching
 * one entry. The new list is stored in NotiManager, and then "load_noty" is broadcast. A single
 * action string carries both the commands this service receives and the notice it sends. Its own
 * receiver hears that notice, but "load_noty" matches neither branch there, so this does not loop.
 * Clearing goes through cancelNotification, and the removal that follows triggers a fresh list.
 */
package com.lorbedex.plus.inoty.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lorbedex.plus.inoty.manager.NotiManager;
import com.lorbedex.plus.inoty.model.NotiModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Feeds NotiManager with the active notifications and tells StatusBarService to redraw
 * ("load_noty"); on its requests sends the list ("list_notify0s9") or clears one
 * ("clear_notify0s9").
 */
public class NotificationListener extends NotificationListenerService {
    /**
     * One action serves as the incoming command channel and the outgoing notice, told apart by the
     * "comman_notify0s9" extra.
     */
    private static final String ACTION = "com.lorbedex.plus.inoty.NOTIFICATION_LISTENER_SERVICE";
    private CommandReceiver commandReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        commandReceiver = new CommandReceiver();
        // Registered in onCreate and unregistered in onDestroy, so commands are heard only while
        // the service exists.
        registerReceiver(commandReceiver, new IntentFilter(ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(commandReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        sendList();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        sendList();
    }

    private void sendList() {
        ArrayList<NotiModel> notiModels = new ArrayList<>();
        for (StatusBarNotification sbn : getActiveNotifications()) {
            Notification notification = sbn.getNotification();
            Bundle extras = notification.extras;
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            // The title and text may be styled CharSequences. toString drops the styling, and a
            // missing extra stays null instead of becoming the text "null".
            notiModels.add(new NotiModel(sbn.getPackageName(), sbn.getTag(), sbn.getId(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? sbn.getKey() : null,
                    title == null ? null : title.toString(), text == null ? null : text.toString(),
                    sbn.getPostTime(), notification.contentIntent, notification.contentView,
                    largeIcon(notification)));
        }
        // The list is replaced before the broadcast, so a receiver that reads NotiManager on
        // "load_noty" finds the new list.
        NotiManager.getInstance().setNotiModels(notiModels);
        Intent intent = new Intent(ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("comman_notify0s9", "load_noty");
        sendBroadcast(intent);
    }

    /**
     * The large icon as PNG bytes, or null when the notification has none.
     */
    private byte[] largeIcon(Notification notification) {
        Bitmap bitmap = notification.largeIcon;
        // From Android M on, a notification may carry its large icon only as an Icon, with the
        // legacy bitmap field null. The Icon is then drawn into a bitmap.
        if (bitmap == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Icon icon = notification.getLargeIcon();
            if (icon != null) {
                Drawable drawable = icon.loadDrawable(this);
                // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no size,
                // and createBitmap rejects sizes below 1. Math.max turns -1 into 1, giving a 1x1
                // bitmap.
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                        Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.draw(new Canvas(bitmap));
            }
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    class CommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("comman_notify0s9");
            if ("list_notify0s9".equals(command)) {
                sendList();
            } else if ("clear_notify0s9".equals(command)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on, "idNotyRemove" holds the notification key. On older
                    // platforms it holds the numeric id as a string, which is cancelled together
                    // with the package and tag.
                    cancelNotification(intent.getStringExtra("idNotyRemove"));
                } else {
                    // The id string is parsed, so "42" becomes 42. A missing or non-numeric value
                    // throws here.
                    cancelNotification(intent.getStringExtra("packager_notify0s9"),
                            intent.getStringExtra("tagnotify0s9"),
                            Integer.parseInt(intent.getStringExtra("idNotyRemove")));
                }
            }
        }
    }
}
