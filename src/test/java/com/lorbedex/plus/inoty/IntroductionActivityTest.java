/*
 * Opens the introduction from MainActivity's row and checks that its pager has three pages with
 * one indicator dot each, that page i shows drawable intro(i+1), and that the close button
 * finishes the activity.
 */
package com.lorbedex.plus.inoty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The introduction, opened from MainActivity's row. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void showsThreePagesAndItsButtonClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_introduction).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The row launches the screen with a plain action string, not an explicit class.
        assertEquals("MAIN", intent.getAction());
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount());
        int[] images = {R.drawable.intro1, R.drawable.intro2, R.drawable.intro3};
        for (int i = 0; i < 3; i++) {
            // false skips the smooth scroll; idling then lets the pager attach the page's
            // fragment.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
            // id>:<position>, so the page is found by that tag.
            Fragment page = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            ImageView image = page.getView().findViewById(R.id.image_bg);
            // getCreatedFromResId gives the resource id the drawable was loaded from.
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }

        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
