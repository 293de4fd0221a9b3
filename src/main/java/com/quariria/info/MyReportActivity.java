/*
 * Shows two report lists under a CommonTabLayout, each list a fragment inside a ViewPager.
 * initViewPager builds the tab entities from titles and the fragments in matching order, so
 * position 0 is the received list and position 1 the posted one. Tab taps move the pager and
 * swipes move the selected tab, which keeps the two in step. initView runs first but does nothing
 * yet, so all wiring happens in initViewPager.
 */
package com.quariria.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixvinor.tabentity.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quariria.info.my_report.MyPostReportFragment;
import com.quariria.info.my_report.MyReciveReportFragment;

import java.util.ArrayList;

public class MyReportActivity extends BaseActivity {
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Fragments in tab order; the adapter returns them by index, so this order must match titles.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    /**
     * One tab per entry; the count must equal mFragments' size or the tabs and pages no longer
     * line up.
     */
    private String[] titles = {"收到的报备","发起的报备"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_report);
        initBase();
        initView();

        initViewPager();
    }

    private void initViewPager(){
        for (int i = 0; i < titles.length; i++) {
            // The same drawable serves as selected and unselected icon; icons are hidden below
            // anyway.
            mTabEntitis.add(new TabEntity(titles[i], R.drawable.arrow, R.drawable.arrow));
        }
        mFragments.add(new MyReciveReportFragment());
        mFragments.add(new MyPostReportFragment());

        viewPager = findViewById(R.id.myviewPager);
        tabLayout = findViewById(R.id.tl);

        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        tabLayout.setTabData(mTabEntitis);
        // Tab taps move the pager to the same index; reselecting a tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // The pager-to-tab direction, so a swipe also moves the tab highlight.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initView(){

    }

    /**
     * FragmentPagerAdapter keeps fragments it has created in the fragment manager, so getItem is
     * only asked for a position whose fragment does not exist yet.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
        @Override
        public int getCount() {
            return mFragments.size();
        }
    }



}
