/*
 * Reduces NetUtil's three network states to a Wi-Fi flag, using the application-wide context.
 */
package com.dortaro.se.utils;

import com.dortaro.se.MyApplication;

public class TDevice {
    /**
     * 1 on Wi-Fi, else 0.
     */
    public static int getNetworkType() {
        return NetUtil.getNetWorkStart(MyApplication.getContext()) == NetUtil.NETWORK_WIFI ? 1 : 0;
    }
}
