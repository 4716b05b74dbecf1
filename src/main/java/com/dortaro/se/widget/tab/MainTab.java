/*
 * Builds the main screen's three bottom tabs into a MyFragmentTabHost. Each constant pairs a title
 * string resource, a selector icon and the fragment class for that tab. initTab walks values() in
 * declaration order, inflates and sizes one indicator per constant, and registers its fragment
 * class. It then sets a fixed height on every indicator view in the TabWidget.
 */
package com.dortaro.se.widget.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.module.home.CourseFragment;
import com.dortaro.se.module.home.MineFragment;
import com.dortaro.se.module.home.NoticeFragment;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;

public enum MainTab {
    RECO(0, R.string.main_tab_name_1, R.drawable.tab_rb_1_selector,
            CourseFragment.class),
    SHOW(1, R.string.main_tab_name_2, R.drawable.tab_rb_2_selector,
            NoticeFragment.class),
    STOR(2, R.string.main_tab_name_5, R.drawable.tab_rb_3_selector,
            MineFragment.class);

    /**
     * Stored and exposed but never read by initTab, which orders tabs by declaration order rather
     * than by idx.
     */
    private int idx;
    private int resName;
    private int resIcon;
    private Class<?> clz;

    MainTab(int idx, int resName, int resIcon, Class<?> clz) {
        this.idx = idx;
        this.resName = resName;
        this.clz = clz;
        this.resIcon = resIcon;

    }


    public static void initTab(final Context context, MyFragmentTabHost mTabHost) {
        MainTab[] tabs = MainTab.values();
        final int size = tabs.length;
        // Computed once outside the loop from width-based scaling, so every tab shares one icon
        // box (50 wide by 45 high in design units), text size and padding.
        final int top_height = AutoUtils.getPercentWidthSize(45);
        final int top_width = AutoUtils.getPercentWidthSize(50);
        final int text_size = AutoUtils.getPercentWidthSize(20);
        final int padding_top = AutoUtils.getPercentWidthSize(10);
        final int padding_bottom = AutoUtils.getPercentWidthSize(10);
        final int drawable_padding = AutoUtils.getPercentWidthSize(3);
        for (int i = 0; i < size; i++) {
            MainTab mainTab = tabs[i];
            String title = UIHelper.getString(mainTab.getResName());
            // The title text doubles as the tab tag, so two constants with the same title text
            // would share a tag.
            TabHost.TabSpec tab = mTabHost.newTabSpec(title);

            View tabIndicator = LayoutInflater.from(context).inflate(
                    R.layout.tab_indicator, null);
            AutoUtils.auto(tabIndicator);
            TextView tv = tabIndicator.findViewById(R.id.tab_title);

            Drawable drawable = UIHelper.getDrawable(mainTab.getResIcon());
            // setCompoundDrawables draws with the drawable's current bounds, so they are set first
            // to give the icon its scaled size.
            drawable.setBounds(0, 0, top_width, top_height);
            tv.setCompoundDrawables(null, drawable, null, null);

            tv.setText(title);
            // text_size is already in scaled pixels, so the unit is PX; the default SP unit would
            // scale it a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
            tv.setPadding(0, padding_top, 0, padding_bottom);
            tv.setCompoundDrawablePadding(drawable_padding);
            tab.setIndicator(tabIndicator);
            tab.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    // A blank placeholder view; the fragment class goes to addTab below.
                    return new View(context);
                }
            });

            // "index" receives the tab title, not a position.
            Bundle bundle = new Bundle();
            bundle.putString("index", title);
            mTabHost.addTab(tab, mainTab.getClz(), bundle);
        }
        TabWidget tabWidget = mTabHost.getTabWidget();
        int count = tabWidget.getChildCount();

        // Runs after the loop so that every indicator has already been added as a child of the
        // TabWidget.
        for(int i = 0 ; i < count ; i++){
            View view = tabWidget.getChildAt(i);
            // 128 design units of width-scaled pixels, so the tab bar's height follows the screen
            // width.
            view.getLayoutParams().height = (int)(AutoUtils.getPercentWidth1px()*128);
        }
    }

    public int getIdx() {
        return idx;
    }

    /**
     * Enum constants are process-wide singletons, so any setter changes the values every later
     * initTab call uses.
     */
    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getResName() {
        return resName;
    }

    public void setResName(int resName) {
        this.resName = resName;
    }

    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public Class<?> getClz() {
        return clz;
    }

    public void setClz(Class<?> clz) {
        this.clz = clz;
    }
}
