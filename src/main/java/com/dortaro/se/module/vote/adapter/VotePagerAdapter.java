/*
 * Serves a prebuilt fragment list to a ViewPager by position. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed, and the others stay
 * started.
 */
package com.dortaro.se.module.vote.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The questions of a vote, one fragment each.
 */
public class VotePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> list;

    public VotePagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
