/*
 * Runs StatusBarService under Robolectric against a shadowed phone and checks the overlay strip it
 * adds to the window manager. setUp gives the phone a SIM of Carrier on LTE, with mobile data
 * connected and wifi off. start creates and starts the service with an EDIT_STT extra and stores
 * the first window view as strip, and every view helper reads from it. Each test changes device
 * state through system-service shadows or AppPref, then delivers system broadcasts with send or
 * local ones with local, and asserts the strip's text, visibility, colors, fonts and height.
 * tearDown restores the default time zone, which one test changes.
 */
package com.lorbedex.plus.inoty.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.util.AppPref;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StatusBarServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Preferences the service takes its style and options from; tests write them before starting
     * or just before the matching local broadcast.
     */
    private final AppPref pref = AppPref.getPref(app);
    private final TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
    /**
     * Captured when the test instance is built, before any test changes the default, so tearDown
     * can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Set only by start, so the view helpers must be called after start.
     */
    private View strip;

    /** The device: a SIM of "Carrier" on LTE, mobile data up and wifi off. */
    @Before
    public void setUp() {
        shadowOf(telephony).setSimOperatorName("Carrier");
        // LTE is what the strip shows as 4G in the first test.
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Mobile is connected and available and wifi is disconnected; the tablet test replaces the
        // mobile entry with null.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, State.DISCONNECTED));
    }

    @After
    public void tearDown() {
        // The default zone is process-wide, so without this the shifted zone would change the
        // clock text of later tests.
        TimeZone.setDefault(zone);
    }

    /** Creates and starts the service as Android does, and finds its overlay window. */
    private ServiceController<StatusBarService> start(String editStt) {
        ServiceController<StatusBarService> service = Robolectric.buildService(StatusBarService.class,
                new Intent(app, StatusBarService.class).putExtra("EDIT_STT", editStt)).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // Assumes the strip is the first view the service adds to the window manager.
        strip = windows.getViews().get(0);
        return service;
    }

    private TextView view(int id) {
        return (TextView) strip.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    private int shown(int id) {
        return strip.findViewById(id).getVisibility();
    }

    private String font(int id) {
        // Reads the family name that Robolectric's legacy typeface shadow records, which is the
        // asset path the font was loaded from, such as font_stt/2.ttf for the stored 2.ttf.
        return ((ShadowLegacyTypeface) Shadow.extract(view(id).getTypeface())).getFontDescription().getFamilyName();
    }

    private int stripColor() {
        // The strip color is read from layout_tool's background, which must be a ColorDrawable for
        // the cast to hold.
        return ((ColorDrawable) strip.findViewById(R.id.layout_tool).getBackground()).getColor();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // The receivers run only when the main looper is idled, so the assertions come after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void local(String action) {
        // sendBroadcastSync delivers on the calling thread with no idling; every intent carries
        // RED, which the strip takes on setColorStatusBar.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(action).putExtra("color", Color.RED));
    }

    @Test
    public void onCreateShowsClockCarrierNetworkAndStoredStyle() {
        pref.putInt("SET_COLOR_TEXT_STATUSBAR", Color.YELLOW);
        pref.putInt("SETSTATUSBAR", Color.BLUE);
        pref.putString("SET_FONT_TEXT_STATUSBAR", "2.ttf");
        pref.putInt("FONT_SIZE", 20);
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.US);
        String before = clock.format(new Date());
        start(null);
        String time = text(R.id.txt_time_now);

        // The minute is read before and after start, so the check holds even if the minute turns
        // during startup.
        assertTrue(time, time.equals(before) || time.equals(clock.format(new Date())));
        assertEquals("Carrier", text(R.id.txt_mobi));
        assertEquals("4G", text(R.id.txt_3G));
        assertEquals(Color.YELLOW, view(R.id.txt_barrery).getCurrentTextColor());
        assertEquals(Color.BLUE, stripColor());
        assertEquals("font_stt/2.ttf", font(R.id.txt_time_now));
        // FONT_SIZE is in sp: the pixel text size divided by scaledDensity gives 20 back, within
        // 0.01.
        assertEquals(20, view(R.id.txt_mobi).getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    @Test
    public void receiversKeepTheStripCurrent() {
        // A zone where it is now 12 o'clock.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        start(null);
        ImageView battery = (ImageView) strip.findViewById(R.id.image_battery);
        // Only EXTRA_LEVEL is set; a level of 87 shows as 87% and sets the battery drawable to
        // level 8.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 87));
        assertEquals("87%", text(R.id.txt_barrery));
        assertEquals(8, battery.getDrawable().getLevel());
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        // getCreatedFromResId tells which resource the battery drawable was loaded from: the green
        // one while power is connected, the plain one after it is disconnected.
        assertEquals(R.drawable.ic_battery_green, shadowOf(battery.getDrawable()).getCreatedFromResId());
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(R.drawable.ic_battery, shadowOf(battery.getDrawable()).getCreatedFromResId());

        // The setting is written before the broadcast, so the new state is already in place when
        // the receiver runs.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        assertEquals(View.GONE, shown(R.id.txt_mobi));
        assertEquals(View.GONE, shown(R.id.image_signal));

        // Bluetooth starts hidden and appears on STATE_ON; location starts visible and hides once
        // the shadow reports it disabled.
        assertEquals(View.GONE, shown(R.id.image_bluetooth));
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals(View.VISIBLE, shown(R.id.image_bluetooth));
        assertEquals(View.VISIBLE, shown(R.id.image_location));
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        send(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertEquals(View.GONE, shown(R.id.image_location));
        // TYPE_TIME 1 gives 12-hour time with a lower-case suffix; at 15:xx UTC, for example, the
        // zone above is GMT-3, so the tick shows 12:xx pm.
        pref.putInt("TYPE_TIME", 1);
        send(new Intent(Intent.ACTION_TIME_TICK));
        // 01 only if the hour turned meanwhile.
        assertTrue(text(R.id.txt_time_now), text(R.id.txt_time_now).matches("(12|01):\\d\\d pm"));
    }

    /** The radio reports a signal strength, with the SIM in this state. */
    private void signal(int simState) {
        shadowOf(telephony).setSimState(simState);
        // A SignalStrength built through its no-argument constructor by reflection; the service
        // sees the SIM state set just before through this report.
        shadowOf(telephony).setSignalStrength(ReflectionHelpers.callConstructor(SignalStrength.class));
    }

    /** A tablet with no mobile radio, whose SIM goes missing and comes back. */
    @Test
    public void signalIconComesBackWithTheSimAndStopsWithTheService() {
        // Without mobile network info, as on a device with no mobile radio, the network-type label
        // is gone.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ServiceController<StatusBarService> service = start(null);
        assertEquals(View.GONE, shown(R.id.txt_3G));
        signal(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(View.GONE, shown(R.id.image_signal));
        signal(TelephonyManager.SIM_STATE_READY);
        assertEquals(View.VISIBLE, shown(R.id.image_signal));

        // Stopped, the service no longer updates its removed strip.
        service.destroy();
        signal(TelephonyManager.SIM_STATE_ABSENT);
        // If the service were still listening, an absent SIM would hide the icon; VISIBLE shows
        // that it was not updated.
        assertEquals(View.VISIBLE, shown(R.id.image_signal));
    }

    @Test
    public void localBroadcastsRestyleTheStripOnlyBetweenEditStt1And2() {
        ServiceController<StatusBarService> service = start("1");
        // Each preference write is followed by the local action that makes the strip apply it;
        // SIGNAL false hides the signal icon.
        pref.putBoolean("SIGNAL", false);
        local("custom-event-name");
        assertEquals(View.GONE, shown(R.id.image_signal));
        pref.putString("MOBINAME", "Home");
        local("custom_name");
        assertEquals("Home", text(R.id.txt_mobi));
        local("setColorStatusBar");
        assertEquals(Color.RED, stripColor());
        pref.putInt("TYPE_TIME", 2);
        local("custom_type_time");
        // TYPE_TIME 2 puts the lower-case marker first, as in "am 09:41".
        assertTrue(text(R.id.txt_time_now).matches("[ap]m \\d\\d:\\d\\d"));
        pref.putInt("SET_COLOR_TEXT_STATUSBAR", Color.GREEN);
        local("setColorTextStatusBar");
        assertEquals(Color.GREEN, view(R.id.txt_time_now).getCurrentTextColor());
        pref.putString("SET_FONT_TEXT_STATUSBAR", "3.ttf");
        local("setFontTextStatusBar");
        assertEquals("font_stt/3.ttf", font(R.id.txt_barrery));
        pref.putInt("FONT_SIZE", 12);
        local("setFontSize");
        assertEquals(12, view(R.id.txt_3G).getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // An empty operator name falls back to the no_sim string.
        shadowOf(telephony).setSimOperatorName("");
        local("custom_name");
        assertEquals(app.getString(R.string.no_sim), text(R.id.txt_mobi));

        // Unregistered by EDIT_STT "2", and again by onDestroy after a new "1".
        shadowOf(telephony).setSimOperatorName("Carrier");
        service.withIntent(new Intent().putExtra("EDIT_STT", "2")).startCommand(0, 2);
        local("custom_name");
        // withIntent replaces the start intent, so startId 3 carries EDIT_STT "1" before destroy
        // runs.
        service.withIntent(new Intent().putExtra("EDIT_STT", "1")).startCommand(0, 3).destroy();
        local("custom_name");
        // The operator is Carrier again, so any custom_name that reached a receiver after the "2"
        // would have replaced no_sim here.
        assertEquals(app.getString(R.string.no_sim), text(R.id.txt_mobi));
    }

    @Test
    public void touchOpensThePanelOnNotificationsAndClosingItTellsTheControlCenter() {
        // The collapsed strip height, which the closing steps are compared against.
        int stripHeight = start(null).get().getStatusBarHeight();
        View tool = strip.findViewById(R.id.layout_tool);
        ViewPager pager = (ViewPager) strip.findViewById(R.id.viewPager);
        // A tap on the strip expands the window to MATCH_PARENT, shows the pager at item 1 with
        // two indicator children, and broadcasts OPEN.
        touch(tool, 5, 5);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, strip.getLayoutParams().height);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, ((ViewGroup) strip.findViewById(R.id.indicator)).getChildCount());
        assertEquals("OPEN", lastControl());

        // A touch on the open panel's strip opens nothing, so the panel collapses after a second.
        touch(tool, 5, 5);
        // Back at the strip height with the pager gone, and CLOSE sent to the control center.
        assertEquals(stripHeight, strip.getLayoutParams().height);
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals("CLOSE", lastControl());

        // Flung up from the bottom, the open panel closes.
        touch(tool, 5, 5);
        View panel = strip.findViewById(R.id.sliding_down_toolbar_layout);
        // The fling starts 5 px above the panel's bottom and moves 100 px and then 200 px up, 10
        // ms apart, which counts as a fast upward fling.
        int bottom = panel.getHeight() - 5;
        touch(panel, bottom, bottom - 100, bottom - 200);
        assertEquals(stripHeight, strip.getLayoutParams().height);
        assertEquals("CLOSE", lastControl());
    }

    /** Moves a finger down on the view, through the heights ys 10 ms apart, and up; waits 2 s. */
    private void touch(View view, int... ys) {
        // All events share the down time, and event i is stamped 10·i ms later at x 10. The first
        // event is DOWN, the last is UP and any in between are MOVE, so touch(tool, 5, 5) is a
        // tap: DOWN and UP at y 5, 10 ms apart. The 2 s idle lets the delayed collapse run.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < ys.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, 10, ys[i], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String lastControl() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks backwards to the newest CONTROL_LISTENER broadcast and returns its HIHI extra;
        // with none sent, the index runs below 0 and get throws, which fails the test.
        for (int i = sent.size() - 1; ; i--) {
            if ("com.lorbedex.plus.inoty.CONTROL_LISTENER".equals(sent.get(i).getAction())) {
                return sent.get(i).getStringExtra("HIHI");
            }
        }
    }
}
