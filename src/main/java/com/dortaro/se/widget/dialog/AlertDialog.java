/*
 * Wraps AppCompat's AlertDialog.Builder in a chained API. Each setter forwards to the builder and
 * returns this, and show builds and displays the dialog.
 */
package com.dortaro.se.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * Confirm dialog with a title, a message and two buttons; each button runs its listener and closes it.
 */
public class AlertDialog {
    private final androidx.appcompat.app.AlertDialog.Builder builder;

    public AlertDialog(Context context) {
        builder = new androidx.appcompat.app.AlertDialog.Builder(context);
    }

    public AlertDialog builder() {
        // Only makes the dialog cancelable; calling it is optional and can happen at any point in
        // the chain.
        builder.setCancelable(true);
        return this;
    }

    public AlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // The listener always receives a null view, so it must not use its argument. A null
        // listener throws when the button is clicked.
        builder.setPositiveButton(text, (dialog, which) -> listener.onClick(null));
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, (dialog, which) -> listener.onClick(null));
        return this;
    }

    public void show() {
        // Each call builds a new dialog from the builder's current settings.
        builder.show();
    }
}
