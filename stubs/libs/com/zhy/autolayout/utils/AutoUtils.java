/*
 * Stand-in for AutoLayout's AutoUtils, which no registry serves: getPercentWidthSize scales sizes given in units
 * of a 750 px wide design to the screen's width. auto(View) leaves the view as it is: the layouts are in dp.
 */
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.view.View;

public class AutoUtils {
    private static final int DESIGN_WIDTH = 750;

    public static void auto(View view) {
    }

    public static float getPercentWidth1px() {
        return Resources.getSystem().getDisplayMetrics().widthPixels * 1.0f / DESIGN_WIDTH;
    }

    public static int getPercentWidthSize(int designPx) {
        return (int) (designPx * getPercentWidth1px());
    }
}
