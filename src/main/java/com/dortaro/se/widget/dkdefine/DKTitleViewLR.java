/*
 * Uses the DK controller's TitleView unchanged, under its own project-side type.
 */
package com.dortaro.se.widget.dkdefine;

import android.content.Context;

import xyz.doikki.videocontroller.component.TitleView;

/**
 * The DK player's title bar.
 */
public class DKTitleViewLR extends TitleView {
    public DKTitleViewLR(Context context) {
        super(context);
    }
}
