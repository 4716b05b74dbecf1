/*
 * A string-to-string parameter map that is pre-filled with the login token and college code, skips
 * null values, and turns int, long, double and float values into strings before storing them.
 */
package com.dortaro.se.net;

import com.dortaro.se.base.AppConfig;
import com.dortaro.se.utils.AccountHelper;

import java.util.HashMap;

public class MyRequestParams extends HashMap<String, String> {

    public MyRequestParams() {

        put("access_token", AccountHelper.getLoginToken());
        put("collegeId",AppConfig.getCollegeCode());
    }

    @Override
    public String put(String key, String value) {
        // A null value is skipped, so a missing token or college code leaves that key out; the
        // given value is returned, not the previous mapping.
        if (value != null) {
            super.put(key, "" + value);
        }
        return value;
    }

    public void put(String key, int value) {
        put(key, "" + value);
    }
    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }
    public void put(String key, double value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, float value) {
        put(key, String.valueOf(value));
    }

}
