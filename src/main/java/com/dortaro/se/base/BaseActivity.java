/*
 * Gives every screen shared setup. onCreate adds the activity to MyApplication's window list, and
 * onDestroy removes it after closing any open progress dialog. Subclasses must call setContentView
 * before initTitle or initEmptyHead, because both look up views by id in the current layout, and
 * setText on a view that isn't found would throw. The progress dialog is created on first show and
 * reused. Permission results are forwarded to PermissionGen so its callbacks can run.
 */
package com.dortaro.se.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortaro.se.MyApplication;
import com.dortaro.se.R;
import com.dortaro.se.dialog.CustomProgressDialog;
import com.gyf.barlibrary.ImmersionBar;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * Base of every screen: the common title bar (tv_left, tv_title, tv_right under the status-bar view), the
 * progress dialog, and the window list of MyApplication.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    protected Handler m_handler = new Handler(Looper.getMainLooper());
    protected TextView tv_left;
    protected TextView tv_title;
    protected TextView tv_right;
    protected View view;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addWindow(this);
    }

    public void initEmptyHead() {
        view = findViewById(R.id.view);
        // Hands the placeholder view to ImmersionBar as the status-bar view and asks for dark
        // status-bar text.
        ImmersionBar.with(this).statusBarView(view).statusBarDarkFont(true).init();
    }

    public void initTitle(String left, String title, String right) {
        initEmptyHead();
        tv_left = findViewById(R.id.tv_left);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        tv_left.setText(left);
        tv_title.setText(title);
        tv_right.setText(right);
        // The left item acts as back: tapping it finishes this activity, whatever text it shows.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showProgressDialog() {
        // Built once per activity and then reused. Touching outside can't dismiss it, but back
        // still can, since only setCanceledOnTouchOutside is changed from the Dialog defaults.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Skips showing while the activity is finishing, when a dialog window could no longer
        // attach, and avoids a second show of a dialog that is already visible.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before teardown so the dialog doesn't outlive its window, which Android would
        // report as a leaked window.
        closeProgressDialog();
        MyApplication.getInstance().removeWindow(this);
        super.onDestroy();
    }
}
