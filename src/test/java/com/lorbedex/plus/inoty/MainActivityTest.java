/*
 * Drives MainActivity, the settings screen, through its rows, switches and dialogs. open builds
 * the activity and records every local broadcast whose action is one of seven, so each test can
 * check what AppPref stores and what the running status bar is told. startStatusBar flips the main
 * switch and lets Phone run the service it requests; most tests need it, and the signal test shows
 * a row only toasts while the status bar is off. Helpers tap a view and then drain the main
 * looper, so dialogs, toasts and broadcasts have happened before the asserts run.
 */
package com.lorbedex.plus.inoty;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorbedex.plus.inoty.util.AppPref;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.luongvo.widget.iosswitchview.SwitchView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Filled in delivery order, so tests check the sequence of broadcasts by index.
     */
    private final List<Intent> sent = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AppPref pref;

    @Before
    public void open() {
        IntentFilter filter = new IntentFilter();
        // Broadcasts with any other action are not recorded.
        for (String action : new String[]{"custom-event-name", "custom_name", "custom_type_time", "setColorStatusBar",
                "setFontTextStatusBar", "setFontSize", "setColorTextStatusBar"}) {
            filter.addAction(action);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pref = AppPref.getPref(activity);
        // Registered only after setup, so broadcasts sent while the activity was being created are
        // not in sent.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, filter);
    }

    @Test
    public void opensWithRowsAndSwitchesThenAsksForOverlayThenNotificationAccess() {
        // sw_noty is the scroll view holding the rows, not a switch.
        assertTrue(activity.findViewById(R.id.sw_noty) instanceof ScrollView);
        // Signal starts checked while nothing is stored.
        assertTrue(((SwitchView) activity.findViewById(R.id.switch_signal)).isChecked());
        // Without overlay permission the screen opens by asking for it; the positive button opens
        // the system overlay screen.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).peekNextStartedActivity().getAction());
        // Phone grants the permission and returns to the activity, which then asks for
        // notification access.
        assertTrue(Phone.answerSettings(controller));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).peekNextStartedActivity().getAction());
    }

    @Test
    public void signalAndBatteryFlipOnlyWhileStatusBarRuns() {
        SwitchView signal = activity.findViewById(R.id.switch_signal);
        // With the status bar off, the click leaves signal checked, toasts the enable hint and
        // sends nothing.
        click(R.id.switch_signal);
        assertTrue(signal.isChecked());
        assertEquals(activity.getString(R.string.enable_inoty), ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        startStatusBar();
        click(R.id.switch_signal);
        assertFalse(pref.getBoolean("SIGNAL", true));
        // Clicking the battery row, not its switch, also flips the battery setting.
        click(R.id.layout_battery);
        assertFalse(((SwitchView) activity.findViewById(R.id.switch_battery)).isChecked());
        assertFalse(pref.getBoolean("BATTERY", true));
        assertEquals("custom-event-name", sent.get(0).getAction());

        // Opening the screen again keeps what was stored.
        SwitchView again = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.switch_signal);
        assertFalse(again.isChecked());
        assertFalse(pref.getBoolean("SIGNAL", true));
    }

    @Test
    public void carrierNameDialogSavesTrimmedNameShownOnTheStripAndCancelSavesNothing() {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperatorName("SIM");
        startStatusBar();
        // hihi is the tag the carrier dialog is shown under.
        Dialog dialog = fragmentDialog(R.id.layout_carrier, "hihi");
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("  Carrier 1234567890");
        tap(dialog.findViewById(R.id.txt_ok));
        // Leading spaces are trimmed and the name is cut to 13 characters: "  Carrier 1234567890"
        // becomes "Carrier 12345".
        assertEquals("Carrier 12345", pref.getString("MOBINAME", null));
        // The status bar was switched on in this visit: it takes the edits all the same.
        assertEquals("Carrier 12345", stripText(R.id.txt_mobi));
        dialog = fragmentDialog(R.id.layout_carrier, "hihi");
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Other");
        // txt_cannel is the cancel button; the stored name must stay as it was.
        tap(dialog.findViewById(R.id.txt_cannel));
        assertEquals("Carrier 12345", pref.getString("MOBINAME", null));
        // Only the OK sent a broadcast; cancel sends none.
        assertEquals(1, sent.size());
        assertEquals("custom_name", sent.get(0).getAction());
    }

    @Test
    public void timeFormatOptionsStoreTypeTime() {
        startStatusBar();
        int[] options = {R.id.txt_time_1, R.id.txt_time_2, R.id.txt_time_3, R.id.txt_time_4};
        for (int i = 0; i < options.length; i++) {
            // The dialog, tagged haha, is reopened for each option.
            tap(fragmentDialog(R.id.layout_time_format, "haha").findViewById(options[i]));
            // Option i stores TYPE_TIME i + 1, so the four options give 1 to 4, each with its own
            // custom_type_time broadcast.
            assertEquals(i + 1, pref.getInt("TYPE_TIME", 0));
            assertEquals("custom_type_time", sent.get(i).getAction());
        }
    }

    @Test
    public void colourPickerPreviewsEachChangeOkStoresCancelSendsTheOldColourBack() {
        startStatusBar();
        click(R.id.layout_color);
        // The picker's hex field is searched for in the dialog's view tree.
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("#FF2196F3");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0xFF2196F3, pref.getInt("SETSTATUSBAR", 0));
        click(R.id.layout_color);
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("#FFF44336");
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0xFF2196F3, pref.getInt("SETSTATUSBAR", 0));
        // Three broadcasts: the preview of blue, the preview of red, and on cancel blue again to
        // undo the preview; OK sends nothing more.
        int[] colours = {0xFF2196F3, 0xFFF44336, 0xFF2196F3};
        assertEquals(colours.length, sent.size());
        for (int i = 0; i < colours.length; i++) {
            assertEquals("setColorStatusBar", sent.get(i).getAction());
            assertEquals(colours[i], sent.get(i).getIntExtra("color", 0));
        }
    }

    @Test
    public void fontScreenStoresFontSizeAndTextColour() {
        startStatusBar();
        click(R.id.layout_font);
        SetFontStatusbarActivity font = Robolectric.buildActivity(SetFontStatusbarActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = font.findViewById(R.id.lv_font_statutsbar);
        // The font list holds four entries.
        assertEquals(4, list.getCount());
        // Item 2, the third entry, is stored as 3.ttf.
        shadowOf(list).performItemClick(2);
        ((SeekBar) font.findViewById(R.id.skb_setFontSize)).setProgress(20);
        View picker = font.findViewById(R.id.linePickerColorText);
        // An ACTION_UP at the right edge of the colour line, one pixel down, picks the text colour
        // checked below.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() - 1, 1, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals("3.ttf", pref.getString("SET_FONT_TEXT_STATUSBAR", null));
        assertEquals(20, pref.getInt("FONT_SIZE", 0));
        assertEquals(0xFF9C27B0, pref.getInt("SET_COLOR_TEXT_STATUSBAR", 0));
        // One broadcast per change, in the order font, size, colour.
        String[] actions = {"setFontTextStatusBar", "setFontSize", "setColorTextStatusBar"};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i], sent.get(i).getAction());
        }
    }

    @Test
    public void emailPrivacyRateAndDoubleBack() {
        click(R.id.layout_email);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.layout_pp);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, so the
        // email row now falls to its no-client toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.layout_email);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        click(R.id.layout_rate);
        assertEquals("Rate", latest().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        latest().dismiss();

        // The first back press only toasts.
        activity.onBackPressed();
        assertEquals("Double click to quit", ShadowToast.getTextOfLatestToast());
        assertFalse(latest().isShowing());
        // The second shows the rate dialog and does not finish while the app is unrated.
        activity.onBackPressed();
        assertTrue(latest().isShowing());
        assertFalse(activity.isFinishing());
        // Setting the rated flag in the librate preferences file lets the next back press finish.
        activity.getSharedPreferences("librate", Context.MODE_PRIVATE).edit().putBoolean("rated", true).commit();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Turns the status bar on with its switch and lets the phone run the service. */
    private void startStatusBar() {
        click(R.id.switch_noty);
        // Same 200 ms wait as in the background test, so the switch's posted work has queued the
        // service start before Phone.serve runs it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Phone.serve();
    }

    private static String stripText(int id) {
        // Reads the text from the overlay window that holds a view with this id.
        return ((TextView) Phone.window(id).findViewById(id)).getText().toString();
    }

    private void click(int id) {
        tap(activity.findViewById(id));
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Dialog fragmentDialog(int row, String tag) {
        click(row);
        // A DialogFragment is found by the tag it was shown with, and its Dialog holds the views.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(int button) {
        tap(latest().getButton(button));
    }

    /**
     * Depth-first search that returns the first EditText found, or null when the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
