/*
 * Process-wide setup and a registry of open BaseActivity windows. attachBaseContext installs
 * MultiDex and the QR scanner display settings before onCreate runs. onCreate stores the singleton
 * and starts networking and crash reporting. Activities are added and removed through addWindow
 * and removeWindow, and finishAllWindow finishes every registered one; all three run under one
 * lock.
 */
package com.dortaro.se;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    protected static final String TAG = "MyApplication";

    private static MyApplication instance;

    //管理所有Activity，用于退出Activity
    protected static List<BaseActivity> mWindowList = new LinkedList<BaseActivity>();
    protected final Object mWindowListLock = new Object();
    public String CommonURL="";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class in a secondary dex file is loaded.
        MultiDex.install(this);
        ZXingLibrary.initDisplayOpinion(this); //初始化扫码
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance and getContext work for the rest of the process; before this,
        // getContext throws a NullPointerException.
        instance = this;

        NetWorkToolsClient.init(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);


        VideoConfig();


    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Gets the app context.
     *
     * @return the app context
     */
    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    public void VideoConfig() {

    }


    /**
     * add window 窗口入栈
     *
     * @param window
     * @return boolean
     */
    public boolean addWindow(BaseActivity window) {
        Logger.d(TAG, "addWindow() start");

        synchronized (mWindowListLock) {
            // A null window is logged and not added, and the result is false.
            boolean result =
                    window != null ? mWindowList.add(window) : false;
            if (null == window) {
                Logger.e(TAG, "addWindow() : paramater window is null");
            }
            return result;
        }
    }

    /**
     * remove window 窗口出栈
     *
     * @param window
     * @return boolean
     */
    public boolean removeWindow(BaseActivity window) {
        Logger.d(TAG, "removeWindow() start");
        synchronized (mWindowListLock) {
            // Removes the first matching entry; returns false for null or when the window was
            // never registered.
            boolean result =
                    window != null ? mWindowList.remove(window) : false;
            if (null == window) {
                Logger.e(TAG, "removewWindow():paramater window is null");
            }

            Logger.d(TAG, "removeWindow() end");
            return result;
        }
    }

    /**
     * finish all window in activity list
     */
    public void finishAllWindow() {
        Logger.d(TAG, "finishAllWindow() start");
        synchronized (mWindowListLock) {
            if (null != mWindowList) {
                // Walks from the newest entry to the oldest so the most recent window finishes
                // first; entries are not removed from the list here.
                for (int i = mWindowList.size() - 1; i >= 0; i--) {
                    BaseActivity window = mWindowList.get(i);
                    window.finish();
                }

            } else {
                Logger.e(TAG, "mWindowList is null");
            }

        }

        Logger.d(TAG, "finishAllWindow() end");
        return;
    }

    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }
}
