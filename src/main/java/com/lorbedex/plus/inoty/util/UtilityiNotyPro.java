/*
 * Reads calendar events for the rest of today and for all of tomorrow from the calendar provider
 * into EventModel lists, and builds lists of launcher apps and of font file names from assets.
 * Both event readers follow the same steps: build a millisecond window from a date string, query
 * events whose start and end fall inside it sorted by start, then copy id, title, description and
 * formatted times into models. Cursor and number errors are not caught inside the readers, so they
 * reach the caller; NoteLayout runs both in a background task and calls load while building its
 * view.
 */
package com.lorbedex.plus.inoty.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.lorbedex.plus.inoty.model.EventModel;
import com.lorbedex.plus.inoty.model.FontObjectModel;
import com.lorbedex.plus.inoty.model.ItemAppModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UtilityiNotyPro {
    private static int sSoftKeyHeight = 0;

    public static List<EventModel> readCalendarEventToday(Context context) {
        Calendar calendar = Calendar.getInstance();
        List<EventModel> arrayList = new ArrayList<>();
        // Today's date is formatted here and parsed back below with a fixed time of day, giving
        // the end of today in the device's time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
        String date = simpleDateFormat.format(calendar.getTime());
        // The window opens at the current moment, so events that began earlier today are left out.
        long timeInMillis = calendar.getTimeInMillis();
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss MM/dd/yy", Locale.US);
        Calendar endOfDay = Calendar.getInstance();
        try {
            endOfDay.setTime(timeFormat.parse("23:59:59 " + date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        long endMillis = endOfDay.getTimeInMillis();
        Uri eventsUri = Uri.parse("content://com.android.calendar/events");

        // The bounds are joined into the selection as "(dtstart>=<now> and dtend<<end of day>)",
        // so events running past the end of the day are excluded; rows are sorted by start time.
        Cursor cursor = context.getContentResolver().query(eventsUri, new String[]{"_id", "title", "description", "dtstart", "dtend", "eventTimezone", "eventLocation"}, "(" + "dtstart" + ">=" + timeInMillis + " and " + "dtend" + "<" + endMillis + ")", null, "dtstart ASC");
        assert cursor != null;
        cursor.moveToFirst();
        // The loop runs once per row, so no matching rows gives an empty list.
        String[] titles = new String[cursor.getCount()];
        for (int i = 0; i < titles.length; i++) {
            EventModel calendarEvent = new EventModel();
            // Column indexes follow the projection: 0 _id, 1 title, 2 description, 3 dtstart, 4
            // dtend.
            calendarEvent.setIdEvent(cursor.getString(0));

            calendarEvent.setNameOfEvent(cursor.getString(1));
            // Long.parseLong throws NumberFormatException on a null or non-numeric value, which
            // ends the whole read.
            calendarEvent.setStartDatesEvent(getDate(Long.parseLong(cursor.getString(3))));

            calendarEvent.setEndDatesEvent(getDate(Long.parseLong(cursor.getString(4))));
            calendarEvent.setDescriptionsEvent(cursor.getString(2));
            titles[i] = cursor.getString(1);
            cursor.moveToNext();
            arrayList.add(calendarEvent);

        }
        cursor.close();
        return arrayList;
    }

    public static List<EventModel> readCalendarEventToMorow(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Moves to the same clock time tomorrow; only the date part is used below.
        calendar.add(Calendar.DATE, 1);
        List<EventModel> arrayList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
        String date = simpleDateFormat.format(calendar.getTime());
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss MM/dd/yy", Locale.US);
        Calendar startOfDay = Calendar.getInstance();
        Calendar endOfDay = Calendar.getInstance();
        try {
            // Parsing tomorrow's date with fixed times gives the start and end of tomorrow in the
            // device's time zone.
            Date startDate = timeFormat.parse("00:00:00 " + date);
            Date endDate = timeFormat.parse("23:59:59 " + date);
            startOfDay.setTime(startDate);
            endOfDay.setTime(endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long startMillis = startOfDay.getTimeInMillis();
        long endMillis = endOfDay.getTimeInMillis();
        // Both bounds are strict, unlike the >= for today: an event starting exactly at 00:00:00
        // or ending exactly at 23:59:59 tomorrow is not returned.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), new String[]{"_id", "title", "description", "dtstart", "dtend", "eventTimezone", "eventLocation"}, "(" + "dtstart" + ">" + startMillis + " and " + "dtend" + "<" + endMillis + ")", null, "dtstart ASC");
        assert cursor != null;
        cursor.moveToFirst();
        String[] titles = new String[cursor.getCount()];
        for (int i = 0; i < titles.length; i++) {
            EventModel calendarEvent = new EventModel();
            calendarEvent.setIdEvent(cursor.getString(0));

            calendarEvent.setNameOfEvent(cursor.getString(1));
            calendarEvent.setStartDatesEvent(getDate(Long.parseLong(cursor.getString(3))));

            calendarEvent.setEndDatesEvent(getDate(Long.parseLong(cursor.getString(4))));
            calendarEvent.setDescriptionsEvent(cursor.getString(2));
            titles[i] = cursor.getString(1);
            cursor.moveToNext();
            arrayList.add(calendarEvent);

        }
        cursor.close();
        return arrayList;
    }

    /**
     * Same pattern as Utility.getDate, but Locale.US keeps the marker as AM or PM in any device
     * language; 15:30 shows as 03:30 PM.
     */
    public static String getDate(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Lists launcher activities in the order the package manager returns them. Bitmap icons wider
     * than 144 are scaled to 144x144; other icons are kept as they are.
     */
    public static ArrayList<ItemAppModel> load(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<ItemAppModel> arrayList = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            try {
                Drawable icon = resolveInfo.activityInfo.loadIcon(packageManager);

                // The instanceof check makes the cast inside Utility.resize succeed; a 192-wide
                // bitmap icon becomes 144x144, while a 144-wide or non-bitmap icon stays
                // unchanged.
                if (icon.getMinimumWidth() > 144 && icon instanceof BitmapDrawable) {
                    icon = Utility.resize(icon, context);

                }

                // Each model gets the visible label, the package name and the icon, and an app
                // with several launcher activities appears once per activity.
                arrayList.add(new ItemAppModel(resolveInfo.loadLabel(packageManager).toString(), resolveInfo.activityInfo.packageName, icon));
            } catch (Exception e) {
                // stop collecting apps at the first one that fails to load
                break;
            }
        }
        return arrayList;
    }

    public static List<FontObjectModel> prepareFont(Context context, String str) {

        ArrayList<FontObjectModel> arrayList = new ArrayList<>();
        try {
            // Bare file names are returned without the folder prefix, unlike
            // Utility.getImageFromAssert; an empty folder gives an empty list but an IOException
            // gives null, so callers must handle both.
            String[] fileNames = context.getAssets().list(str);
            if (fileNames.length > 0) {
                for (int i = 0; i < fileNames.length; i++) {
                    arrayList.add(new FontObjectModel(fileNames[i]));
                }
            }
            return arrayList;
        } catch (IOException e) {
            return null;
        }
    }
}
