/*
 * Holds a ViewPager's fragments and their tab titles in two parallel lists that share one index.
 */
package io.bluemoon.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ViewPager: fragments in the order added, each with its tab title.
 */
public class FandomViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FandomViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adding both together keeps the title at the same index as its fragment.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public List<Fragment> getFragmentList() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are returned as added, so the tab order is the order of the addFragment calls.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws for a position with no added fragment, like getItem.
        return titles.get(position);
    }
}
