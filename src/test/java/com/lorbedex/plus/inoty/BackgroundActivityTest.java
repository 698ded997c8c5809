/*
 * Tests the background chooser. open grants overlay permission and binds the notification
 * listener, turns on the status bar with MainActivity's switch, lets Phone start the service it
 * asked for, then replays the intent the background row started. The first test picks a built-in
 * asset and waits for the running StatusBarService to show it; the second goes through the gallery
 * picker. Each checks the stored type_bg_noti and the matching path setting in AppPref, plus the
 * success toast.
 */
package com.lorbedex.plus.inoty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.plus.inoty.service.StatusBarService;
import com.lorbedex.plus.inoty.util.AppPref;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vn.luongvo.widget.iosswitchview.SwitchView;

/** The background screen, opened from MainActivity's row while the status bar runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shares the app's preference file with the activity, so values stored here are seen by it and
     * the other way round.
     */
    private final AppPref pref = AppPref.getPref(app);

    /** Turns the status bar on with MainActivity's switch, then opens the background row. */
    private BackgroundActivity open() {
        // Both grants are in place before MainActivity is created, as for a user who already gave
        // them.
        ShadowSettings.setCanDrawOverlays(true);
        Phone.bindListener();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SwitchView) main.findViewById(R.id.switch_noty)).setChecked(true);
        // Moving the clock on 200 ms lets work the switch posted run before Phone.serve looks for
        // the service starts it queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Phone.serve();
        main.findViewById(R.id.layout_background).performClick();
        // Robolectric records the started intent without launching it, so it is replayed here to
        // build the activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
    }

    private static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        // Toasts show through the main looper, so it is drained before the latest toast is read.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static boolean checked(GridView grid, int position) {
        // A fresh item view from the adapter shows the adapter's current check state, not what the
        // grid last drew.
        View item = grid.getAdapter().getView(position, null, grid);
        return item.findViewById(R.id.image_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void choosingBackgroundStoresItAndThePanelLoadsIt() throws Exception {
        String[] names = app.getAssets().list("background");
        // Stored before the screen opens, so the check on item 2 shows that the screen reads the
        // saved choice.
        pref.putString("bg_default", names[2]);
        BackgroundActivity activity = open();
        GridView grid = activity.findViewById(R.id.grid_background);
        // One grid cell per file in the background asset folder.
        assertEquals(names.length, grid.getCount());
        assertTrue(checked(grid, 2));

        grid.performItemClick(null, 0, 0);
        assertTrue(checked(grid, 0));
        assertFalse(checked(grid, 2));
        // Type 1 marks a built-in asset background; the gallery test below stores type 2.
        assertEquals(1, pref.getInt("type_bg_noti", 0));
        assertEquals(names[0], pref.getString("bg_default", ""));
        assertEquals("set up successfully!", latestToast());

        // Glide loads on its own threads and hands the image to the main thread.
        ImageView panel = ReflectionHelpers.getField(Phone.service(StatusBarService.class), "imageBg");
        // Polls up to 200 rounds of 50 ms, about ten seconds, idling the main looper each round so
        // Glide's callback can set the image.
        for (int i = 0; i < 200 && panel.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = panel.getDrawable();
        assertNotNull(drawable);
        Bitmap shown = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(shown));
        int expected = BitmapFactory.decodeStream(app.getAssets().open("background/" + names[0])).getPixel(0, 0);
        // The drawable is drawn at 8 by 8 and its middle pixel is compared with the asset's first
        // pixel, a check that the chosen file was loaded rather than an exact image match.
        int actual = shown.getPixel(4, 4);
        // Glide 3 decodes to RGB_565, so each channel may differ by a few steps.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 9
                && Math.abs(Color.green(expected) - Color.green(actual)) < 9
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 9);
    }

    @Test
    public void pickingFromTheGalleryStoresTypeTwo() {
        BackgroundActivity activity = open();
        activity.findViewById(R.id.btn_gallery).performClick();
        // The result below must be delivered to this same request.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        String uri = "content://media/external/images/media/7";
        // Delivers the content uri as if the picker had returned it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        assertEquals(2, pref.getInt("type_bg_noti", 0));
        assertEquals(uri, pref.getString("bg_gallery", ""));
        assertEquals("set up successfully!", latestToast());
    }
}
