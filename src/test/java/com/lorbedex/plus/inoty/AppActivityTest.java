/*
 * Tests the screen that picks apps for the control centre. setUp clears DataManager's static
 * instance and installs two of the known packages. start launches AppActivity, rows reads a
 * RecyclerView's visible names after the main looper drains, and tap clicks a row's image_sub
 * button. The tests follow one app from the lower list into the upper control list, into the
 * stored APP_CONTROL setting and the control centre panel, then back out.
 */
package com.lorbedex.plus.inoty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorbedex.plus.inoty.manager.DataManager;
import com.lorbedex.plus.inoty.service.ControlService;
import com.lorbedex.plus.inoty.util.AppPref;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String CALC = "com.android.calculator2";
    private static final String CLOCK = "com.android.deskclock";

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a Robolectric test; setting the private instance field to null
        // keeps an earlier test's DataManager from being carried over.
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Two of the table's packages are launchable here; the others are not installed.
        for (String pack : new String[]{CALC, CLOCK}) {
            // A gray icon but a null label, so each row shows its package name.
            Phone.installApp(pack, null, new ColorDrawable(Color.GRAY));
        }
    }

    private AppActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    /** The names shown in a list; rows without an ApplicationInfo label show the package name. */
    private static List<String> rows(AppActivity activity, int list) {
        // Draining the main looper first lets pending layout and posted work run, so the children
        // match the latest list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView view = activity.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            names.add(((TextView) view.getChildAt(i).findViewById(R.id.txt_name_app)).getText().toString());
        }
        return names;
    }

    private static void tap(AppActivity activity, int list, int row) {
        RecyclerView view = activity.findViewById(list);
        view.getChildAt(row).findViewById(R.id.image_sub).performClick();
    }

    @Test
    public void listsOnlyLaunchableTableApps() {
        // Packages from the table that are not installed must not be listed.
        assertEquals(Arrays.asList(CALC, CLOCK), rows(start(), R.id.rv_app));
    }

    @Test
    public void movingUpStoresItAndRemovingPutsItBack() {
        AppActivity activity = start();
        rows(activity, R.id.rv_app);
        // Row 1 of the lower list is CLOCK, by the order the first test checks.
        tap(activity, R.id.rv_app, 1);
        assertEquals(Arrays.asList(CLOCK), rows(activity, R.id.rv_app_control));
        assertEquals(Arrays.asList(CALC), rows(activity, R.id.rv_app));
        // With one app included, the stored value is just its package name.
        assertEquals(CLOCK, AppPref.getPref(activity).getString("APP_CONTROL", null));

        // The control center shows it when its panel opens.
        Robolectric.buildService(ControlService.class).create();
        View panel = Phone.window(R.id.view_control_handle);
        panel.findViewById(R.id.view_control_handle)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AdapterView<?> apps = panel.findViewById(R.id.gr_app_tool);
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals(CLOCK, apps.getAdapter().getItem(0));

        // A new visit keeps it included and out of the lower list.
        AppActivity again = start();
        assertEquals(Arrays.asList(CLOCK), rows(again, R.id.rv_app_control));
        assertEquals(Arrays.asList(CALC), rows(again, R.id.rv_app));

        tap(again, R.id.rv_app_control, 0);
        assertEquals(Collections.emptyList(), rows(again, R.id.rv_app_control));
        // The removed app goes back to the front of the lower list, ahead of CALC.
        assertEquals(Arrays.asList(CLOCK, CALC), rows(again, R.id.rv_app));
        // With nothing included the setting is stored as the empty string, not left absent.
        assertEquals("", AppPref.getPref(again).getString("APP_CONTROL", null));
    }
}
