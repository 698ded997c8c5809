/*
 * Tests NotiMainAdapter's two panel pages directly and, in the last test, as StatusBarService
 * builds them from NotificationListener's notifications. pages instantiates both pages into one
 * FrameLayout and adds them to an activity. Its handler logs each message as its what, or, for
 * what 2, as "2" plus the title found at arg1 in the NotiManager singleton's model list. Tests
 * fill that list through setNotiModels before building the pages, then compare the message log and
 * read row views. Calendar rows come from a RoboCursor on the content resolver, and AsyncTasks run
 * inline on the calling thread.
 */
package com.lorbedex.plus.inoty.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lorbedex.plus.inoty.Phone;
import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.adapter.NotiMainAdapter;
import com.lorbedex.plus.inoty.manager.NotiManager;
import com.lorbedex.plus.inoty.model.NotiModel;
import com.lorbedex.plus.inoty.service.NotificationListener;
import com.lorbedex.plus.inoty.service.StatusBarService;
import com.lorbedex.plus.inoty.util.UtilityiNotyPro;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The panel's pages as NotiMainAdapter builds them, and as the service and listener feed them. */
@RunWith(RobolectricTestRunner.class)
public class PanelPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The handler reads titles from this list when it handles a message, so a 2-message names
     * whatever sits at arg1 at that moment.
     */
    private final ArrayList<NotiModel> models = NotiManager.getInstance().getNotiModels();
    /**
     * Handler messages in the order they arrived; each test compares the whole list.
     */
    private final List<String> messages = new ArrayList<>();
    private FrameLayout container;
    private NotiMainAdapter adapter;

    /** Both pages, reporting to a handler that, like the service's, reads the item at arg1. */
    private void pages() {
        // AsyncTasks run at once on the calling thread rather than on a background executor, so
        // their work is done before the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what == 2 ? "2 " + models.get(msg.arg1).getTitle() : "" + msg.what);
            }
        };
        container = new FrameLayout(app);
        adapter = new NotiMainAdapter(models, handler, 1000);
        adapter.instantiateItem(container, 0);
        // Both positions go into the same container, so find searches both pages at once.
        adapter.instantiateItem(container, 1);
        // Putting the container in an activity places the pages in a window before focus and
        // visibility are checked.
        Robolectric.setupActivity(Activity.class).setContentView(container);
    }

    private <T extends View> T find(int id) {
        return container.findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void settle() {
        // 400 ms of main-looper time lets the work posted after a click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The notifications list, laid out. */
    private static RecyclerView list(View page) {
        // Idles first so posted adapter updates apply, then measures and lays out at exactly
        // 480x800, because a RecyclerView creates child rows only during layout.
        shadowOf(Looper.getMainLooper()).idle();
        page.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
        page.layout(0, 0, 480, 800);
        return page.findViewById(R.id.rv_noti);
    }

    private void calendar(Object[]... rows) {
        RoboCursor cursor = new RoboCursor();
        cursor.setResults(rows);
        shadowOf(app.getContentResolver()).setCursor(cursor);
        // The cursor has rows but no column names, and it answers the adapter's next query.
        adapter.updateNoti();
        settle();
    }

    @Test
    public void notePageShowsTimeEventsAndOpensCalendar() {
        pages();
        adapter.updateTime(new String[]{"Monday, June 1", "09:41"});
        assertEquals("09:41", text(container, R.id.txt_time));
        assertEquals("Monday, June 1", text(container, R.id.txt_day));
        calendar(new Object[]{"7", "Dentist", "", "1700000000000", "1700003600000"});
        AdapterView<?> today = find(R.id.lv_event_today);
        View row = today.getAdapter().getView(0, null, today);
        assertEquals("Dentist", text(row, R.id.txt_event_name));
        // The expected time comes from UtilityiNotyPro.getDate itself, so the check does not
        // depend on the date format or the time zone.
        assertEquals(UtilityiNotyPro.getDate(1700000000000L), text(row, R.id.txt_event_time));
        // Show reveals tomorrow's section, and the label changes to Show Less.
        find(R.id.txt_show).performClick();
        assertEquals(View.VISIBLE, find(R.id.layout_tomoroww).getVisibility());
        assertEquals("Show Less", text(container, R.id.txt_show));
        today.performItemClick(row, 0, 0);
        settle();
        assertEquals("content://com.android.calendar/events/7", shadowOf(app).getNextStartedActivity().getDataString());

        // With no rows, the today list is hidden, and tapping the no-event label starts an insert
        // into Calendar events.
        calendar();
        assertEquals(View.GONE, find(R.id.lv_event_today).getVisibility());
        find(R.id.tv_noEvent).performClick();
        settle();
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        // Each of the two launches from this page sent what 1 once.
        assertEquals(Arrays.asList("1", "1"), messages);
    }

    /** On a dense screen, where app icons are adaptive and wider than 144 px. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void searchFiltersAppsLaunchesAndCancels() {
        ComponentName maps = Phone.installApp("com.example.maps", "Maps", null);
        pages();
        TextView search = find(R.id.edt_search);
        // Focusing the search box shows the app grid, and cancel brings back the info scroll.
        search.requestFocus();
        assertEquals(View.VISIBLE, find(R.id.gr_search_app).getVisibility());
        find(R.id.image_cancel).performClick();
        assertEquals(View.VISIBLE, find(R.id.scroll_infor).getVisibility());

        search.requestFocus();
        // "mA" matches Maps although the case differs, and the grid lists just that one app.
        search.setText("mA");
        AdapterView<?> grid = find(R.id.gr_search_app);
        assertEquals(1, grid.getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Maps", text(cell, R.id.tv_nameAppInstall));
        // The click starts the app's package and sends what 1.
        cell.findViewById(R.id.lnl_search_adapter).performClick();
        settle();
        assertEquals(Arrays.asList("1"), messages);
        assertEquals("com.example.maps", shadowOf(app).getNextStartedActivity().getPackage());

        // With no launcher entry any more, it is not launched.
        shadowOf(app.getPackageManager()).clearIntentFilterForActivity(maps);
        search.requestFocus();
        search.setText("mA");
        // The grid still lists Maps and the click still sends what 1, but no activity starts.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.lnl_search_adapter).performClick();
        settle();
        assertEquals(Arrays.asList("1", "1"), messages);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationsPageListsOpensAndTrashes() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG whose bytes Lunch carries, which the row decodes into a BitmapDrawable avatar.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PendingIntent open = PendingIntent.getActivity(app, 0,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")), PendingIntent.FLAG_IMMUTABLE);
        // Five minutes back shows as "5 minutes ago".
        long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60 * 1000;
        NotiManager.getInstance().setNotiModels(new ArrayList<>(Arrays.asList(
                new NotiModel("com.a", null, 1, "k1", "Lunch", "At noon", fiveMinutesAgo, open, null, png.toByteArray()),
                new NotiModel("com.b", null, 2, "k2", "Build", "Passed", fiveMinutesAgo, null, null, null))));
        pages();
        adapter.updateNoti();
        View row = list(container).getChildAt(0);
        assertEquals("Lunch", text(row, R.id.txt_title_noti));
        assertEquals("At noon", text(row, R.id.txt_content_noti));
        assertEquals("5 minutes ago", text(row, R.id.txt_time_noti));
        assertTrue(((ImageView) row.findViewById(R.id.image_avatar)).getDrawable() instanceof BitmapDrawable);

        // layout_all sends Lunch's PendingIntent, and the started activity carries its https data.
        row.findViewById(R.id.layout_all).performClick();
        settle();
        assertEquals("https://example.com", shadowOf(app).getNextStartedActivity().getDataString());
        // One trash tap logs a 2-message for Lunch and then for Build, after the 1 from opening,
        // and empties the model list, with no idling before the log is read.
        list(container).getChildAt(0).findViewById(R.id.tv_trash).performClick();
        assertEquals(Arrays.asList("1", "2 Lunch", "2 Build"), messages);
        assertEquals(0, models.size());
    }

    @Test
    public void rowsActOnTheirOwnNotificationAfterAnEarlierOneIsRemovedAndShowItsText() {
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE);
        // X carries a custom RemoteViews, so its row shows the custom container instead of the
        // title.
        RemoteViews custom = new RemoteViews(app.getPackageName(), R.layout.inoty_item_list_font);
        NotiManager.getInstance().setNotiModels(new ArrayList<>(Arrays.asList(
                new NotiModel("com.x", null, 1, "k1", "X", "", 0, null, custom, null),
                new NotiModel("com.a", null, 2, "k2", "A", "", 0, null, null, null),
                new NotiModel("com.b", null, 3, "k3", "B", "", 0, null, null, null),
                new NotiModel("com.c", null, 4, "k4", "C", "", 0, open, null, null))));
        pages();
        adapter.updateNoti();
        RecyclerView rows = list(container);
        View b = rows.getChildAt(2);
        View c = rows.getChildAt(3);
        // The rows below are not bound again between these taps.
        rows.getChildAt(0).findViewById(R.id.tv_trash).performClick();
        // B's row was bound at index 2; after X's removal that index holds C, so "2 B" shows the
        // tap uses the holder's current position.
        b.findViewById(R.id.tv_trash).performClick();
        // C's row sends its PendingIntent, logged as 1, and its notification is then dismissed,
        // logged as 2 C.
        c.findViewById(R.id.layout_all).performClick();
        settle();
        assertEquals(Arrays.asList("2 X", "2 B", "1", "2 C"), messages);

        // A's row takes the holder that showed X's custom view.
        View a = list(container).getChildAt(0);
        assertEquals("A", text(a, R.id.txt_title_noti));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_title_noti).getVisibility());
        // The reused holder is reset: the title is shown again and the custom container is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.container).getVisibility());
    }

    private Notification notification(String title, String text) {
        return new Notification.Builder(app).setContentTitle(title).setContentText(text).build();
    }

    private static List<String> titles(View page) {
        RecyclerView list = list(page);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.txt_title_noti) + " " + text(list.getChildAt(i), R.id.txt_content_noti));
        }
        return titles;
    }

    @Test
    public void listenerFeedsTheServicePagesAndClearsOne() {
        // AsyncTasks run inline here as well, since this test does not call pages.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NotificationListener listener = Phone.bindListener();
        // The service is started so that its panel exists to show what the listener reports.
        app.startService(new Intent(app, StatusBarService.class));
        Phone.serve();
        ShadowNotificationListenerService system = shadowOf(listener);
        // Both notifications are active, but only Build is posted; the page still lists Lunch
        // first, so it mirrors the whole active set.
        system.addActiveNotification("com.a", 1, notification("Lunch", "At noon"));
        system.addActiveNotification("com.b", 2, notification("Build", "Passed"));
        StatusBarNotification lunch = listener.getActiveNotifications()[0];
        listener.onNotificationPosted(listener.getActiveNotifications()[1]);
        View panel = ReflectionHelpers.getField(Phone.service(StatusBarService.class), "view");
        // The notifications page is the view tagged 22222 inside the service's panel, which is
        // read by reflection from the field view.
        View page = panel.findViewWithTag(22222);
        assertEquals(Arrays.asList("Lunch At noon", "Build Passed"), titles(page));

        // The trash tap cancels Lunch, leaving one active notification; the test then calls
        // onNotificationRemoved itself, after which the page lists only Build.
        list(page).getChildAt(0).findViewById(R.id.tv_trash).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.getActiveNotifications().length);
        listener.onNotificationRemoved(lunch);
        assertEquals(Arrays.asList("Build Passed"), titles(page));
    }
}
