/*
 * Stand-in for PatternLocker's PatternLockerView, which no registry serves: a 3x3 grid that reports the cells
 * a touch passes over, in order, each once.
 */
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockerView extends View {
    private final List<Integer> hitList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternChangeListener listener;

    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores the flag, which the library's view does read; here a cell counts only when
     * the touch enters its central circle.
     */
    public void setEnableSkip(boolean enableSkip) {
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private int cellAt(float x, float y) {
        float cell = getWidth() / 3f;
        int col = (int) (x / cell), row = (int) (y / cell);
        float dx = x - (col + 0.5f) * cell, dy = y - (row + 0.5f) * cell;
        boolean inside = col >= 0 && col < 3 && row >= 0 && row < 3 && dx * dx + dy * dy <= cell * cell / 9;
        return inside ? row * 3 + col : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        int cell = cellAt(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hitList.clear();
                listener.onStart(this);
            case MotionEvent.ACTION_MOVE:
                if (cell >= 0 && !hitList.contains(cell)) {
                    hitList.add(cell);
                    listener.onChange(this, new ArrayList<>(hitList));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                listener.onComplete(this, new ArrayList<>(hitList));
                hitList.clear();
                listener.onClear(this);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        for (int i = 0; i < 9; i++) {
            paint.setColor(hitList.contains(i) ? Color.parseColor("#2C5AFA") : Color.LTGRAY);
            canvas.drawCircle((i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, cell / 3, paint);
        }
    }
}
