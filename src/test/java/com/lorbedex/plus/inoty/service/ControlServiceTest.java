/*
 * Drives ControlService under Robolectric as Android would: each test creates the service, either
 * directly or through MainActivity's switch, finds its overlay window through Phone.window, and
 * acts on it with touches, clicks and broadcasts. The helpers all work on that one window.
 * openPanel touches the handle and fails at once unless the panel shows, row inflates a single
 * item straight from a list's adapter, and text reads a TextView. The SongManager and MusicPlayer
 * singletons are cleared before every test, so songs and playback from one test cannot reach the
 * next.
 */
package com.lorbedex.plus.inoty.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorbedex.plus.inoty.MainActivity;
import com.lorbedex.plus.inoty.Phone;
import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.manager.SongManager;
import com.lorbedex.plus.inoty.util.AppPref;
import com.lorbedex.plus.inoty.util.MusicPlayer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The control center as Android creates it: handle, panel, app shortcuts, music. */
@RunWith(RobolectricTestRunner.class)
public class ControlServiceTest {
    /**
     * Robolectric's application for the running test; preferences, system services, vibration and
     * started activities are all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSongs() {
        // Static instances can outlive a single test, so both are nulled by reflection, forcing
        // the service to build fresh ones from the current content resolver.
        ReflectionHelpers.setStaticField(SongManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MusicPlayer.class, "instance", null);
    }

    /** The control center's window among the app's windows, or null. */
    private View window() {
        // Looks the window up by the handle's id, so it returns a view only while the service has
        // its overlay added; the destroy and switch-off checks rely on the null.
        return Phone.window(R.id.view_control_handle);
    }

    private View openPanel() {
        View window = window();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) is all that is sent, with no move or up, and that alone
        // must open the panel.
        window.findViewById(R.id.view_control_handle)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(window.findViewById(R.id.layout_control_panel).isShown());
        return window;
    }

    private View row(View window, int listId, int position) {
        AdapterView<?> list = window.findViewById(listId);
        // Builds the row with no convertView instead of reading laid-out children, so a click on
        // it works only through listeners the adapter sets on the row itself.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void panelListsChosenAppsAndLaunchesOne() {
        // Only mail is installed, yet maps stays in the stored list, so the grid counts two
        // entries in stored order with mail at position 1.
        ComponentName mail = Phone.installApp("com.example.mail", null, null);
        // APP_CONTROL is a comma-separated list of package names; the second half shows it is read
        // again on every opening, not only at creation.
        AppPref.getPref(app).putString("APP_CONTROL", "com.example.maps,com.example.mail");
        Robolectric.buildService(ControlService.class).create();

        View window = openPanel();
        AdapterView<?> apps = window.findViewById(R.id.gr_app_tool);
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("com.example.mail", apps.getAdapter().getItem(1));
        row(window, R.id.gr_app_tool, 1).performClick();
        assertEquals(mail, shadowOf(app).getNextStartedActivity().getComponent());
        // A shortcut tap starts the app's launcher activity, vibrates for 50 ms and collapses the
        // panel back to the handle.
        assertEquals(50, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertFalse(window.findViewById(R.id.layout_control_panel).isShown());
        assertTrue(window.findViewById(R.id.view_control_handle).isShown());

        // A change on the Apps screen shows at the next opening; a tap outside closes.
        AppPref.getPref(app).putString("APP_CONTROL", "com.example.mail");
        openPanel().findViewById(R.id.view_control_outside).performClick();
        // The grid fetched at the first opening now reports 1 entry, so the reload lands in the
        // same AdapterView.
        assertEquals(1, apps.getAdapter().getCount());
        assertFalse(window.findViewById(R.id.layout_control_panel).isShown());
    }

    @Test
    public void tappedSongPlaysAndNextPreviousMoveThroughTheList() {
        RoboCursor cursor = new RoboCursor();
        // Columns follow MediaStore: title, file path, artist and duration in ms, for two songs.
        cursor.setColumnNames(Arrays.asList(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION));
        cursor.setResults(new Object[][]{{"Alpha", "/music/a.mp3", "Ann", 1000L}, {"Beta", "/music/b.mp3", "Bob", 2000L}});
        // The cursor answers in place of Robolectric's own media provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        shadowOf(app.getContentResolver()).setCursor(cursor);
        for (String path : new String[]{"/music/a.mp3", "/music/b.mp3"}) {
            // ShadowMediaPlayer needs media info for each data source it plays; each path gets a
            // 1000 ms duration and a 0 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        Robolectric.buildService(ControlService.class).create();
        View window = openPanel();
        assertFalse(window.findViewById(R.id.txt_no_song).isShown());
        // Position 1 is Beta, so the tap plays Beta and fills in the title, the singer and the
        // Pause label.
        row(window, R.id.lv_music, 1).performClick();
        MusicPlayer player = MusicPlayer.getInstance();
        assertTrue(player.isPlaying());
        assertEquals("Beta", text(window, R.id.txt_song_title));
        assertEquals("Bob", text(window, R.id.txt_song_singer));
        assertEquals("Pause", text(window, R.id.btn_play));

        // Previous from Beta gives Alpha and next gives Beta back, which checks moving by one
        // inside the two-song list.
        window.findViewById(R.id.btn_previous).performClick();
        assertEquals("Alpha", text(window, R.id.txt_song_title));
        window.findViewById(R.id.btn_next).performClick();
        assertEquals("Beta", player.getSong().getTitle());
        // The same button toggles: pressed while playing, it pauses and its label returns to Play.
        window.findViewById(R.id.btn_play).performClick();
        assertFalse(player.isPlaying());
        assertEquals("Play", text(window, R.id.btn_play));
    }

    @Test
    public void notificationPanelHidesTheHandleAndDestroyRemovesTheWindow() {
        ServiceController<ControlService> controller = Robolectric.buildService(ControlService.class).create();
        View handle = window().findViewById(R.id.view_control_handle);
        // No cursor was prepared here, so the music section shows its no-song label.
        assertEquals(View.VISIBLE, window().findViewById(R.id.txt_no_song).getVisibility());
        // OPEN is sent before CLOSE, so the CLOSE step also checks that the handle comes back
        // after being hidden.
        for (String hihi : new String[]{"OPEN", "CLOSE"}) {
            Intent intent = new Intent("com.lorbedex.plus.inoty.CONTROL_LISTENER");
            intent.setPackage(app.getPackageName());
            intent.putExtra("HIHI", hihi);
            app.sendBroadcast(intent);
            // The broadcast reaches the receiver only when the main looper runs.
            shadowOf(Looper.getMainLooper()).idle();
            // The handle is shown only after CLOSE; the action string doubles as the assertion
            // message.
            assertEquals(hihi, "CLOSE".equals(hihi), handle.isShown());
        }
        controller.destroy();
        assertNull(window());
        // Besides removing the window, destroy must unregister the CONTROL_LISTENER receiver.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.lorbedex.plus.inoty.CONTROL_LISTENER")).isEmpty());
    }

    @Test
    public void mainActivityControlSwitchStartsAndStopsTheService() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Phone.answerSettings(main);
        View control = main.get().findViewById(R.id.switch_control);
        control.performClick();
        // Main-looper time is advanced 200 ms after switching on, before the started service is
        // run; switching off is checked without such a wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Phone.serve();
        assertNotNull(Phone.service(ControlService.class));
        assertNotNull(window());

        control.performClick();
        Phone.serve();
        assertNull(Phone.service(ControlService.class));
        assertNull(window());
    }
}
