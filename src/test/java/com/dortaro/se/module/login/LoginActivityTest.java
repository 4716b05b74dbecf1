/*
 * Exercises the login screen: picking a school from a server-backed drop-down, the checks made
 * before and after the login request, the personal phone-number mode, the password visibility
 * toggle and the policy links shown in the app's web view. open() runs the full setup lifecycle
 * and returns the activity. pickSchool has to run before a valid submit, because without a picked
 * school the screen refuses to send. A successful login is read from the activity finishing,
 * MainActivity being started and AccountHelper holding the user.
 */
package com.dortaro.se.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortaro.se.AppTestBase;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.common.activity.CommonWebViewActivity;
import com.dortaro.se.module.login.activity.LoginActivity;
import com.dortaro.se.utils.AccountHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity open(ActivityController<LoginActivity> controller) {
        controller.setup();
        return controller.get();
    }

    /** Types a school's name in the drop-down and picks the first school the server finds. */
    private void pickSchool(LoginActivity activity, String name) {
        // The drop-down is a PopupWindow fetched with latestPopup. Typing in its field starts the
        // server search, so the list is polled before its first entry is clicked.
        activity.findViewById(R.id.tv_school).performClick();
        PopupWindow popup = latestPopup();
        ((EditText) popup.getContentView().findViewById(R.id.et_pop_school)).setText(name);
        ListView schools = popup.getContentView().findViewById(R.id.lv_school);
        waitFor(() -> schools.getAdapter().getCount() > 0);
        shadowOf(schools).performItemClick(0);
    }

    private void typeAndSubmit(LoginActivity activity, String name, String pwd) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(R.id.tv_commint).performClick();
    }

    @Test
    public void studentLogsInWithSchoolAccount() {
        try (ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class)) {
            LoginActivity activity = open(controller);
            pickSchool(activity, "示例大");
            // The partial name finds the full school name, which the screen writes into tv_school.
            assertEquals("示例大学", ((TextView) activity.findViewById(R.id.tv_school)).getText().toString());
            typeAndSubmit(activity, "20200101", "Abc12345!");
            waitFor(activity::isFinishing);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("u1", AccountHelper.getUser().getUserId());
            // AccountHelper holds the user from the server's reply, including the college id.
            assertEquals("1001", AccountHelper.getUser().getCollegeId());
        }
    }

    @Test
    public void loginChecksAndServerRefusals() {
        try (ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class)) {
            LoginActivity activity = open(controller);
            // An empty password is refused with a toast read without waiting, so no request is
            // made.
            typeAndSubmit(activity, "20200101", "");
            assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
            // Filled-in credentials without a school are refused the same way.
            typeAndSubmit(activity, "20200101", "Abc12345!");
            assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());

            pickSchool(activity, "示例大");
            // A wrong password and a teacher account (T0001) both reach the server and are refused
            // with toasts, and the screen stays open.
            typeAndSubmit(activity, "20200101", "wrong");
            waitForToast("用户名或密码错误");
            typeAndSubmit(activity, "T0001", "Teach123!");
            waitForToast("此账号不能在App上登录");
            assertTrue(!activity.isFinishing());

            // a new search replaces the schools the pick pointed into; closed without a pick, it asks for a school again
            activity.findViewById(R.id.tv_school).performClick();
            ListView schools = latestPopup().getContentView().findViewById(R.id.lv_school);
            ListAdapter shown = schools.getAdapter();
            ((EditText) latestPopup().getContentView().findViewById(R.id.et_pop_school)).setText("没有这所学校");
            // Waits until the search has replaced the adapter object itself, not just its content.
            waitFor(() -> schools.getAdapter() != shown);
            latestPopup().dismiss();
            typeAndSubmit(activity, "20200101", "Abc12345!");
            // After the popup is dismissed without a pick, the earlier choice no longer counts.
            assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void personalAccountNeedsAPhoneNumber() {
        try (ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class)) {
            LoginActivity activity = open(controller);
            // Personal mode turns the name field into a phone-number field. A five-digit value
            // fails the format check without a wait; an eleven-digit one logs in as p1.
            activity.findViewById(R.id.tv_person).performClick();
            assertEquals("手机号", ((EditText) activity.findViewById(R.id.et_name)).getHint().toString());
            typeAndSubmit(activity, "12345", "Abc12345!");
            assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
            typeAndSubmit(activity, "13700000001", "Abc12345!");
            waitFor(activity::isFinishing);
            assertEquals("p1", AccountHelper.getUser().getUserId());
        }
    }

    @Test
    public void passwordToggleLinksAndForgottenPassword() {
        try (ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class)) {
            LoginActivity activity = open(controller);
            EditText pwd = activity.findViewById(R.id.et_pwd);
            activity.findViewById(R.id.iv_pwd_state).performClick();
            // Each tap flips the input type between the visible and the hidden password variation.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
            activity.findViewById(R.id.iv_pwd_state).performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

            activity.findViewById(R.id.tv_forget).performClick();
            assertEquals("请联系授课教师", ShadowToast.getTextOfLatestToast());

            activity.findViewById(R.id.tv_pri).performClick();
            Intent privacy = shadowOf(activity).getNextStartedActivity();
            assertEquals(CommonWebViewActivity.class.getName(), privacy.getComponent().getClassName());
            assertEquals("隐私政策", privacy.getStringExtra("title"));
            activity.findViewById(R.id.tv_user_order).performClick();
            Intent agreement = shadowOf(activity).getNextStartedActivity();
            assertEquals("用户协议", agreement.getStringExtra("title"));
            // The agreement URL is passed on exactly as built, including the double slash.
            assertEquals("https://portal.example//?#/agreement", agreement.getStringExtra("url"));

            try (ActivityController<CommonWebViewActivity> web = Robolectric.buildActivity(CommonWebViewActivity.class, agreement).setup()) {
                assertEquals("用户协议", ((TextView) web.get().findViewById(R.id.tv_title)).getText().toString());
                WebView page = web.get().findViewById(R.id.webview);
                assertEquals("https://portal.example//?#/agreement", shadowOf(page).getLastLoadedUrl());
                // a phone link on the page opens the dialer
                assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
                // shouldOverrideUrlLoading returns true and starts an ACTION_VIEW Intent carrying
                // the tel: URI.
                Intent dial = shadowOf(web.get()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, dial.getAction());
                assertEquals("tel:10086", dial.getDataString());
            }
        }
    }
}
