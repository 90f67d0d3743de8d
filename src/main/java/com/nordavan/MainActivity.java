/*
 * Shows three tabs in a ViewPager and tells each tab's fragment to load when its page is selected.
 * The adapter stores each fragment instance it hands to the pager in the fragments array, indexed
 * by page. The page-change listener and a posted runnable read that array to call
 * onFragmentSelected. The array is filled only while the pager lays out its pages, so nothing may
 * read it before then.
 */
package com.nordavan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.nordavan.ui.ActiveTasksFragment;
import com.nordavan.ui.OnFragmentSelected;
import com.nordavan.ui.TasksFragment;
import com.nordavan.ui.payment.PaymentsFragment;

/**
 * Main screen: the tabs Tasks, Active and Balance. A tab loads its data when it is shown.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The order and length here set both the tab order and the page count, so getItem must return
     * fragments in this same order.
     */
    private static final int[] TITLES = {R.string.tabTasks, R.string.tabActive, R.string.tabBalance};

    /**
     * Slot i holds the fragment now shown at page i; instantiateItem fills it.
     */
    private final Fragment[] fragments = new Fragment[TITLES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // All three tabs stay alive, so a selected tab is always attached when it loads.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 2, or any position past it, falls to the default and gets a
                // PaymentsFragment.
                switch (position) {
                    case 0:
                        return new TasksFragment();
                    case 1:
                        return new ActiveTasksFragment();
                    default:
                        return new PaymentsFragment();
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The FragmentManager may return a fragment it restored instead of calling
                // getItem, so the instance is captured here rather than in getItem.
                fragments[position] = (Fragment) super.instantiateItem(container, position);
                return fragments[position];
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Each of the three fragment types must implement OnFragmentSelected, or this cast
            // fails. The pager does not call this for the page shown at start.
            @Override
            public void onPageSelected(int position) {
                ((OnFragmentSelected) fragments[position]).onFragmentSelected();
            }
        });
        // The pager adds its fragments on its first layout; the page shown first loads after it.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                ((OnFragmentSelected) fragments[viewPager.getCurrentItem()]).onFragmentSelected();
            }
        });
    }
}
