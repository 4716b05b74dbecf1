package com.dortaro.se;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keeps tabs in a list and never adds their indicators to the TabWidget; this
 * one replaces it (robolectric.properties) so that the real TabHost runs and its tabs can be tapped.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
