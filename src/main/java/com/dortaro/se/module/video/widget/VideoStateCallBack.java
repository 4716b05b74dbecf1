/*
 * Callback interface with two hooks, one for playback start and one for completion.
 */
package com.dortaro.se.module.video.widget;

public interface VideoStateCallBack {
    void OnVideoComplete();//视频播放完成

    void OnStart();//视频播放开始
}
