/*
 * Serves ViewPager2 pages directly from a fragment list built by the caller: position i returns
 * element i, and the page count is the list size.
 */
package com.dortaro.se.module.examine.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * The exam's pages, one fragment per question.
 */
public class MyFragmentPager2Adapter extends FragmentStateAdapter {
    private final List<Fragment> list;

    public MyFragmentPager2Adapter(FragmentActivity activity, List<Fragment> list) {
        super(activity);
        this.list = list;
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the caller's instance at that position. The list must be non-null and must not
        // shrink while the pager uses it, or get and size fail.
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
