/*
 * Static UI helpers that fall back to the application context for toasts, strings and drawables.
 * They also provide blank checks and one click throttle whose state is shared across the process.
 */
package com.dortaro.se.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dortaro.se.MyApplication;

import java.util.List;

public class UIHelper {
    private static final long CLICK_INTERVAL = 500;
    /**
     * Static and shared by every caller, so an accepted tap on any button blocks taps on all
     * others for 500 ms.
     */
    private static long lastClickTime;

    public static void showToast(String msg) {
        showToast(MyApplication.getContext(), msg);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static boolean isNullForString(String str) {
        // Trimming means whitespace-only text such as "  " counts as null.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNullForList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * True when enough time has passed since the last accepted click.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Measured from the last accepted click: accepted at 1000 ms, a click at 1300 gives 300 <
        // 500 and false with no update, and a click at 1600 is accepted.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static String getString(int resId) {
        return MyApplication.getContext().getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(MyApplication.getContext(), resId);
    }
}
