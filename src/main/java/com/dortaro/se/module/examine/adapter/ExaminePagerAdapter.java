package com.dortaro.se.module.examine.adapter;

/**
 * The exam's former pager adapter; ExamineActivity keeps a field of this type and pages with
 * MyFragmentPager2Adapter.
 */
public class ExaminePagerAdapter {
}
