/*
 * Builds a two-page tab screen in which a tab strip and a ViewPager stay in step: choosing a tab
 * moves the pager, and swiping the pager highlights the matching tab. The root view is inflated
 * once and kept for later view recreations, so the tab data and page fragments are built only on
 * the first onCreateView. The order of pages in mFragments must match the order of titles, because
 * the tab strip and the pager share the same position index.
 */
package com.quariria.info.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvinor.tabentity.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quariria.info.R;
import com.quariria.info.find.NewsFragment;
import com.quariria.info.find.UpdatesFragment;

import java.util.ArrayList;

public class FindFragment extends Fragment {
    /**
     * Pages in tab order: index 0 belongs to the first title and index 1 to the second.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitis = new ArrayList<>();
    /**
     * The length of this array sets how many tabs initViewPager creates.
     */
    private String[] titles = {"动态", "消息"};
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;
    private View rootview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Building only once keeps the tab entities and page fragments from being added again on
        // each call.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_find, null);
            initViewPager();
            initView();
        }
        // A view can have only one parent, so the kept view is detached from its old container
        // before it is returned for a new one.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }
    private void initView() {


    }
    private void initViewPager() {
        for (int i = 0; i < titles.length; i++) {
            // The same drawable is used for the selected and unselected icon, and icons are hidden
            // below anyway.
            mTabEntitis.add(new TabEntity(titles[i], R.drawable.arrow , R.drawable.arrow));
        }
        mFragments.add(new UpdatesFragment());
        mFragments.add(new NewsFragment());

        viewPager = rootview.findViewById(R.id.myviewPager);
        tabLayout = rootview.findViewById(R.id.tl);
        tabLayout.setTextsize(15);
        tabLayout.setIconVisible(false);
        tabLayout.setTabData(mTabEntitis);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }
            @Override
            public void onTabReselect(int position) {
            }
        });

        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab highlight when the page changes by swiping, the reverse of the tab
                // listener above.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instances from mFragments rather than creating new ones, so
            // the position must be below mFragments.size().
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
