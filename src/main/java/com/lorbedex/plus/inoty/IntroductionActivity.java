/*
 * Builds a three-page pager whose pages are created on demand, each with its index. A dot
 * indicator is bound to that pager. The close button goes through onBackPressed, so both ways out
 * use the same exit animation.
 */
package com.lorbedex.plus.inoty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lorbedex.plus.inoty.fragment.IntroductionFragment;

import me.relex.circleindicator.CircleIndicator;

/**
 * The introduction: three IntroductionFragment pages, each told its page number by "STT", with a
 * circle indicator and a button that closes the screen.
 */
public class IntroductionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("STT", position);
                IntroductionFragment fragment = new IntroductionFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                // This count sets both the number of pages and, through the pager, the number of
                // indicator dots.
                return 3;
            }
        });
        CircleIndicator indicator = findViewById(R.id.indicator);
        // This is bound after setAdapter, so the indicator can read the page count from the pager.
        indicator.setViewPager(viewPager);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left1, R.anim.left2);
    }
}
