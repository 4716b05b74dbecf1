/*
 * Forwards debug, info and error messages to android.util.Log only while AppConfig.isDebug is
 * true.
 */
package com.dortaro.se.utils;

import android.util.Log;

import com.dortaro.se.base.AppConfig;

public class Logger {
    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        if (AppConfig.isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (AppConfig.isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (AppConfig.isDebug) Log.e(tag, String.valueOf(msg));
    }
}
