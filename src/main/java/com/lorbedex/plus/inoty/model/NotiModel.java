/*
 * Holds an immutable copy of one notification, built by NotificationListener from the platform's
 * active notifications. All ten values come in through the constructor and have getters only.
 */
package com.lorbedex.plus.inoty.model;

import android.app.PendingIntent;
import android.widget.RemoteViews;

/**
 * One active notification as the notifications page shows it.
 */
public class NotiModel {
    /**
     * The package that posted the notification; together with tagNoty and idNoty it identifies the
     * notification to cancel on platforms before Lollipop.
     */
    private String pakage;
    private String tagNoty;
    /**
     * The id the app posted with; the tag may be null.
     */
    private int idNoty;
    /**
     * The platform key, null below Lollipop, where sbn.getKey() is not called.
     */
    private String keyNoty;
    private String title;
    private String name;
    /**
     * The post time from StatusBarNotification.getPostTime, in milliseconds since the epoch.
     */
    private long time;
    /**
     * The notification's content intent, which may be null.
     */
    private PendingIntent pendingIntent;
    private RemoteViews remoteView;
    /**
     * The icon is held as compressed PNG bytes rather than a Bitmap.
     */
    private byte[] imaBitmap;

    /**
     * name is the notification's text; imaBitmap its large icon as PNG bytes, or null.
     */
    public NotiModel(String pakage, String tagNoty, int idNoty, String keyNoty, String title, String name,
                     long time, PendingIntent pendingIntent, RemoteViews remoteView, byte[] imaBitmap) {
        this.pakage = pakage;
        this.tagNoty = tagNoty;
        this.idNoty = idNoty;
        this.keyNoty = keyNoty;
        this.title = title;
        this.name = name;
        this.time = time;
        this.pendingIntent = pendingIntent;
        this.remoteView = remoteView;
        this.imaBitmap = imaBitmap;
    }

    public String getPakage() {
        return pakage;
    }

    public String getTagNoty() {
        return tagNoty;
    }

    public int getIdNoty() {
        return idNoty;
    }

    public String getKeyNoty() {
        return keyNoty;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public RemoteViews getRemoteView() {
        return remoteView;
    }

    public byte[] getImaBitmap() {
        return imaBitmap;
    }
}
