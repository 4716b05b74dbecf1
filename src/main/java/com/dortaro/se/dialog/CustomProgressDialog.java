/*
 * A Dialog whose whole content is a default indeterminate ProgressBar. createDialog builds it, and
 * the base screens cache one instance each and show or dismiss it around requests.
 */
package com.dortaro.se.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loading spinner shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }
}
