/*
 * Pairs a video state code, either completion or start, with a group id string.
 */
package com.dortaro.se.event;

public class VideoEvent {
    public static final int videoComplate = 1;
    public static final int videoStart = 2;
    public int mMethod ;//视频状态
    public String id;//点击当前的组id

    public VideoEvent(int method, String id) {
        mMethod = method;
        this.id = id;
    }
}
