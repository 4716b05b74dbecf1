/*
 * A JiaoZi player subclass that adds the project's hooks around the parent's state callbacks,
 * always calling the parent for the shared player work. Callers register at most one listener of
 * each kind through the setters, and each is null-checked before use. showMp3Icon sets a flag that
 * onStatePlaying reads later. changeUrl saves the static container stack before the parent's
 * switch and restores it afterwards.
 */
package com.dortaro.se.module.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dortaro.se.R;

import cn.jzvd.BackClickListener;
import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;
import cn.jzvd.LRVideoChangeUrlListener;
import cn.jzvd.LRVideoConfg;

import java.util.LinkedList;

/**
 * The JiaoZi player with the project's hooks: start and completion callbacks, quality changes, the back arrow,
 * an audio cover, and seeking that stays locked while isDragLR is false.
 */
public class MyJzvdStd extends JzvdStd {
    /**
     * Public and true by default; when false, touchActionMove skips the parent entirely, so every
     * move gesture the parent handles is ignored, not only seeking.
     */
    public boolean isDragLR = true;
    private VideoStateCallBack videoStateCallBack;
    private LRVideoChangeUrlListener lrVideoChangeUrlListener;
    private BackClickListener lrBackClickListener;
    /**
     * Set only by showMp3Icon and never cleared here, so the cover keeps being re-shown for the
     * rest of this view's life.
     */
    private boolean isMp3;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoStateCallBack(VideoStateCallBack videoStateCallBack) {
        this.videoStateCallBack = videoStateCallBack;
    }

    public void setLrVideoChangeUrlListener(LRVideoChangeUrlListener listener) {
        this.lrVideoChangeUrlListener = listener;
    }

    public void setLrBackClickListener(BackClickListener listener) {
        this.lrBackClickListener = listener;
    }

    public void showMp3Icon() {
        isMp3 = true;
        posterImageView.setImageResource(R.drawable.icon_audio_cover);
        posterImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        // keeps the media interface the activity chose
        setUp(jzDataSource, screen, mediaInterfaceClass);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Re-shown after super.onStatePlaying, so the audio cover stays visible once playback
        // starts.
        if (isMp3) {
            posterImageView.setVisibility(View.VISIBLE);
        }
        if (videoStateCallBack != null) {
            videoStateCallBack.OnStart();
        }
    }

    @Override
    public void onCompletion() {
        // reported while the position and the duration can still be read
        if (videoStateCallBack != null) {
            // Reported before super.onCompletion, so the listener runs before the parent's
            // completion handling.
            videoStateCallBack.OnVideoComplete();
        }
        super.onCompletion();
    }

    @Override
    public void changeUrl(JZDataSource jzDataSource, long seekToInAdvance) {
        // Raised before super.changeUrl runs, so code that reads the static flag during the switch
        // sees it.
        LRVideoConfg.lrChange = true;
        // the switch releases all players, which empties CONTAINER_LIST: a fullscreen player keeps the way back
        LinkedList<ViewGroup> containers = new LinkedList<>(CONTAINER_LIST);
        super.changeUrl(jzDataSource, seekToInAdvance);
        // Added back after the switch in the order they were saved.
        CONTAINER_LIST.addAll(containers);
        if (lrVideoChangeUrlListener != null) {
            // The new quality index is reported only after the switch and the container restore
            // are both done.
            lrVideoChangeUrlListener.changeUrlCallBack(jzDataSource.currentUrlIndex);
        }
    }

    @Override
    protected void clickBack() {
        // A registered back listener replaces the parent's back handling entirely.
        if (lrBackClickListener != null) {
            lrBackClickListener.onClickBackBtn();
        } else {
            super.clickBack();
        }
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // Forced visible after the parent has reset the normal-screen controls.
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void touchActionMove(float x, float y) {
        if (isDragLR) {
            super.touchActionMove(x, y);
        }
    }
}
