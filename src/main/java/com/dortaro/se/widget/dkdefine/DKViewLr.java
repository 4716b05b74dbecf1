/*
 * Extends the DK VideoView. setMp3BackGround paints the player container with the audio cover
 * image.
 */
package com.dortaro.se.widget.dkdefine;

import android.content.Context;
import android.util.AttributeSet;

import com.dortaro.se.R;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * The DK player's video view, with an audio cover.
 */
public class DKViewLr extends VideoView {
    public DKViewLr(Context context) {
        super(context);
    }

    public DKViewLr(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMp3BackGround() {
        // Sets this as the background of the inherited player container, so the cover sits behind
        // whatever the container holds.
        mPlayerContainer.setBackgroundResource(R.drawable.icon_audio_cover);
    }
}
