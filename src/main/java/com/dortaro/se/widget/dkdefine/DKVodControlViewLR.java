/*
 * Extends the DK control bar with a speed label inserted into its bottom row. A tap steps through
 * a fixed speed table and hands the new speed to a listener, because the bar itself never changes
 * playback speed. setDrag switches the seek bar on or off.
 */
package com.dortaro.se.widget.dkdefine;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.doikki.videocontroller.R;
import xyz.doikki.videocontroller.component.VodControlView;

/**
 * The DK player's control bar with a speed button (1.0x, 1.25x, 1.5x, 2.0x in turn) and a seek bar that can be
 * locked.
 */
public class DKVodControlViewLR extends VodControlView {
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f};
    /**
     * Starts at 0, which matches the initial "1.0x" label.
     */
    private int speedIndex;
    private OnSpeedClickListener onSpeedClickListener;

    public interface OnSpeedClickListener {
        void onSpeedChange(float speed);
    }

    public DKVodControlViewLR(Context context) {
        super(context);
        final TextView tv_speed = new TextView(context);
        tv_speed.setText(SPEEDS[0] + "x");
        tv_speed.setTextColor(Color.WHITE);
        tv_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around: from index 3 (2.0x), (3 + 1) % 4 gives 0 and back to 1.0x.
                speedIndex = (speedIndex + 1) % SPEEDS.length;
                tv_speed.setText(SPEEDS[speedIndex] + "x");
                if (onSpeedClickListener != null) {
                    onSpeedClickListener.onSpeedChange(SPEEDS[speedIndex]);
                }
            }
        });
        LinearLayout bottom = findViewById(R.id.bottom_container);
        // Inserted just before the last child of the library layout's bottom_container.
        bottom.addView(tv_speed, bottom.getChildCount() - 1);
    }

    public void setOnSpeedClickListener(OnSpeedClickListener listener) {
        onSpeedClickListener = listener;
    }

    public void setDrag(boolean isDrag) {
        // false disables the seek bar so the user cannot drag to a new position.
        findViewById(R.id.seekBar).setEnabled(isDrag);
    }
}
