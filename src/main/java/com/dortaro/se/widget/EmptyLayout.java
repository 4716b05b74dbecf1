package com.dortaro.se.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Hint shown in place of an empty list: type 1 shows the message, type 4 hides it.
 */
public class EmptyLayout extends AppCompatTextView {
    public static final int HIDE_LAYOUT = 4;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setErrorType(int type) {
        setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
    }

    public void setErrorMessage(String message) {
        setText(message);
    }
}
