/*
 * Carries which user field changed (email, head image or phone code) together with a data string.
 */
package com.dortaro.se.event;

public class OnUpdateUserEvent {
    public static final int  EMAILCHANGE=1;
    public static final int HEADCHANGE =2;
    public static final int PHONECHANGE=3;
    public int mMethod;
    public String data;

    public OnUpdateUserEvent(int method, String data) {
        this.mMethod = method;
        this.data = data;
    }
}
