/*
 * Covers account flows end to end: registering a personal account over two screens, changing the
 * password, the profile and avatar upload, logging out, changing e-mail and phone with SMS codes,
 * and confirming a web log-in from a scanned QR code. Screens are built in the order the app opens
 * them, each from the Intent the previous one started. Results are read from the UI and from the
 * server's tables and its smsCodes and files maps. tryLogin sends the app's own login request
 * outside any screen to show what the server now accepts. answer() sets up a failing reply before
 * an action, and after NetWorkToolsClient.init the retry is expected to get the normal reply.
 */
package com.dortaro.se.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.AppTestBase;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.module.home.QRLoginActivity;
import com.dortaro.se.module.login.activity.LoginActivity;
import com.dortaro.se.module.pwd.activity.ChagePwdActivity;
import com.dortaro.se.module.register.RegisterActivity;
import com.dortaro.se.module.register.RegisterChoiseActivity;
import com.dortaro.se.module.user.activity.ChageEmailActivity;
import com.dortaro.se.module.user.activity.ChagePhoneActivity;
import com.dortaro.se.module.user.activity.UserActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.widget.tab.MyFragmentTabHost;
import com.google.gson.JsonObject;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import okhttp3.Call;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Register, password, profile, e-mail, phone, avatar, log-out and QR log-in to the web site. */
public class AccountTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in through the app's request, as the login screen sends it; answers the roles, or the server's refusal. */
    private static String tryLogin(String loginCode, String password, String collegeId) {
        // A one-element array lets the anonymous handler hand its result out to this method.
        String[] result = new String[1];
        NeuNetworkRequest.getThis().getLogin(loginCode, password, collegeId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                // On success the reply is parsed with Gson and only roles is kept, as a string; a
                // student registered below yields "4".
                result[0] = new com.google.gson.Gson().fromJson(response, JsonObject.class).get("roles").getAsString();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a refusal the exception message is returned, and callers search it for the
                // server's message.
                result[0] = e.getMessage();
            }
        });
        // Blocks until one callback has run; if neither runs, this wait is what fails.
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** The account screen, as the me tab opens it with the profile the server has answered. */
    private static Intent accountScreen(MainActivity main) {
        ((MyFragmentTabHost) main.findViewById(R.id.main_tab)).getTabWidget().getChildTabViewAt(2).performClick();
        // Tab index 2 is the me tab. Its content fills tv_number from the profile request, so the
        // wait needs both the view and non-empty text before ll_account is tapped.
        waitFor(() -> main.findViewById(R.id.tv_number) != null && !text(main, R.id.tv_number).isEmpty());
        main.findViewById(R.id.ll_account).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void registerAPersonalAccount() {
        try (ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup()) {
            RegisterActivity activity = controller.get();
            // A three-digit phone fails the format check, read without a wait.
            type(activity, R.id.et_phone, "123");
            activity.findViewById(R.id.tv_getvercode).performClick();
            assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
            activity.findViewById(R.id.iv_pwd_state).performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                    ((EditText) activity.findViewById(R.id.et_pwd)).getInputType());
            // 13800000002 already has an account, so the server refuses to send a code.
            type(activity, R.id.et_phone, "13800000002");
            activity.findViewById(R.id.tv_getvercode).performClick();
            waitForToast("该手机号已注册，请更换新手机号注册");

            type(activity, R.id.et_phone, "13600000009");
            // An HTML body in place of the expected reply gives the try-later toast.
            answer("sendSms/sendSms", "<html>busy</html>");
            activity.findViewById(R.id.tv_getvercode).performClick();
            waitForToast("暂时无法发送短信请稍后再试");
            NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
            activity.findViewById(R.id.tv_getvercode).performClick();
            waitForToast("请注意查收");
            // The stored value is split at @ and only the first part is the code the user types.
            String code = server.smsCodes.get("13600000009").split("@")[0];
            type(activity, R.id.et_pwd, "Passw0rd!");
            activity.findViewById(R.id.tv_commint).performClick();
            assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
            // Picks a value sure to differ from the sent code: 000000, unless that is the real
            // code, then 111111.
            type(activity, R.id.et_vercode, "000000".equals(code) ? "111111" : "000000");
            activity.findViewById(R.id.tv_commint).performClick();
            waitForToast("验证码错误或过期");
            type(activity, R.id.et_vercode, code);
            // The next toast matches the previous one word for word, so the reset keeps the wait
            // from passing on the old toast.
            ShadowToast.reset();
            // With an empty validation reply even the right code is reported as wrong or expired;
            // after re-init the same code passes.
            answer("sendSms/valid", "");
            activity.findViewById(R.id.tv_commint).performClick();
            waitForToast("验证码错误或过期");
            NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
            activity.findViewById(R.id.tv_commint).performClick();
            // Waits until the started Intent is for RegisterChoiseActivity; it carries the phone
            // as an extra.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                    && RegisterChoiseActivity.class.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("13600000009", next.getStringExtra("phone"));

            try (ActivityController<RegisterChoiseActivity> choise = Robolectric.buildActivity(RegisterChoiseActivity.class, next).setup()) {
                RegisterChoiseActivity step2 = choise.get();
                type(step2, R.id.et_school, "示例大");
                ListView schools = step2.findViewById(R.id.lv_school);
                waitFor(() -> schools.getAdapter() != null && schools.getAdapter().getCount() > 0);
                // Step two needs a school picked from its own search list, then a name and a
                // student number.
                shadowOf(schools).performItemClick(0);
                type(step2, R.id.et_name, "王五");
                type(step2, R.id.et_number, "20200199");
                step2.findViewById(R.id.tv_commint).performClick();
                waitFor(step2::isFinishing);
                assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
            }
            // Finishing step two also finishes the first register screen.
            assertTrue(activity.isFinishing());
        }
        // The new account logs in with its student number and with its phone, and both give roles
        // 4.
        assertEquals("4", tryLogin("20200199", "Passw0rd!", "1001"));
        assertEquals("4", tryLogin("13600000009", "Passw0rd!", "1001"));
    }

    @Test
    public void changePasswordChecksThenLogsOut() {
        loginAs("u1");
        // MainActivity is open beside the password screen because a successful change finishes it
        // and starts the login screen from it.
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
             ActivityController<ChagePwdActivity> controller = Robolectric.buildActivity(ChagePwdActivity.class).setup()) {
            ChagePwdActivity activity = controller.get();
            // The checks run in order and stop at the first failure: empty old password, empty new
            // password, mismatch, strength, same as the old one. Each toast is read at once, so
            // none needs the server.
            activity.findViewById(R.id.tv_save).performClick();
            assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
            type(activity, R.id.et_resetpassword_oldpassword, "Abc12345!");
            activity.findViewById(R.id.tv_save).performClick();
            assertEquals("新密码不能为空！", ShadowToast.getTextOfLatestToast());
            type(activity, R.id.et_resetpassword_newpassword, "Newpass1!");
            type(activity, R.id.et_resetpassword_checknewpassword, "Newpass2!");
            activity.findViewById(R.id.tv_save).performClick();
            assertEquals("两次输入的密码不一样!", ShadowToast.getTextOfLatestToast());
            type(activity, R.id.et_resetpassword_newpassword, "weak");
            type(activity, R.id.et_resetpassword_checknewpassword, "weak");
            activity.findViewById(R.id.tv_save).performClick();
            assertEquals("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符", ShadowToast.getTextOfLatestToast());
            type(activity, R.id.et_resetpassword_newpassword, "Abc12345!");
            type(activity, R.id.et_resetpassword_checknewpassword, "Abc12345!");
            activity.findViewById(R.id.tv_save).performClick();
            assertEquals("不能与旧密码一致", ShadowToast.getTextOfLatestToast());

            // A wrong old password passes the local checks and is refused by the server.
            type(activity, R.id.et_resetpassword_oldpassword, "Wrong123!");
            type(activity, R.id.et_resetpassword_newpassword, "Newpass1!");
            type(activity, R.id.et_resetpassword_checknewpassword, "Newpass1!");
            activity.findViewById(R.id.tv_save).performClick();
            waitForToast("原密码错误");

            type(activity, R.id.et_resetpassword_oldpassword, "Abc12345!");
            activity.findViewById(R.id.tv_save).performClick();
            waitFor(activity::isFinishing);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertTrue(main.get().isFinishing());
            Intent login = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // The logout extra opens the login screen prefilled, and the test expects the new
            // password in it.
            assertTrue(login.getBooleanExtra("logout", false));
            // the login screen is refilled with the new password, and logs in with it
            try (ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class, login).setup()) {
                assertEquals("Newpass1!", text(again.get(), R.id.et_pwd));
                again.get().findViewById(R.id.tv_commint).performClick();
                waitFor(again.get()::isFinishing);
                assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // The old password is now refused by the server.
        assertTrue(tryLogin("20200101", "Abc12345!", "1001").contains("用户名或密码错误"));
    }

    @Test
    public void accountSettingsAvatarAndLogout() throws Exception {
        loginAs("u1");
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
             ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class, accountScreen(main.get())).setup()) {
            UserActivity activity = controller.get();
            assertEquals("13800000001", text(activity, R.id.tv_phone));
            assertEquals("zhangsan@example.com", text(activity, R.id.tv_email));
            assertEquals("示例大学", text(activity, R.id.tv_school));

            activity.findViewById(R.id.rl_head).performClick();
            // pickPicture supplies head.png to the picker the tap opened. The upload sets a new
            // avatar key on the user, and the stored file is checked to be 7 bytes.
            pickPicture(activity, "head.png");
            JsonObject user = server.find("users", "userId", "u1");
            waitFor(() -> !user.get("avatar").getAsString().isEmpty());
            assertEquals(7, server.files.get(user.get("avatar").getAsString()).length);
            waitForToast("修改成功");

            // Logging out finishes the account screen at once and starts the login screen from
            // MainActivity with the logout extra, which refills the number and the school.
            activity.findViewById(R.id.tv_logout).performClick();
            assertTrue(activity.isFinishing());
            Intent login = shadowOf(main.get()).getNextStartedActivity();
            assertTrue(login.getBooleanExtra("logout", false));
            try (ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class, login).setup()) {
                assertEquals("20200101", text(again.get(), R.id.et_name));
                assertEquals("示例大学", text(again.get(), R.id.tv_school));
            }
        }
    }

    @Test
    public void changeEmailAndPhone() {
        loginAs("u1");
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
             ActivityController<UserActivity> user = Robolectric.buildActivity(UserActivity.class, accountScreen(main.get())).setup()) {
            user.get().findViewById(R.id.rl_email).performClick();
            Intent emailIntent = shadowOf(user.get()).getNextStartedActivity();
            try (ActivityController<ChageEmailActivity> controller = Robolectric.buildActivity(ChageEmailActivity.class, emailIntent).setup()) {
                ChageEmailActivity activity = controller.get();
                activity.findViewById(R.id.tv_save).performClick();
                assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
                type(activity, R.id.et_change_email, "not-an-email");
                activity.findViewById(R.id.tv_save).performClick();
                assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
                // An address containing | is refused like one with no @. The toast reset makes
                // sure the toast read comes from this attempt and not from the previous identical
                // one.
                type(activity, R.id.et_change_email, "new|x@example.com");
                ShadowToast.reset();
                activity.findViewById(R.id.tv_save).performClick();
                assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
                type(activity, R.id.et_change_email, "new@example.com");
                activity.findViewById(R.id.tv_save).performClick();
                waitFor(activity::isFinishing);
            }
            // Finishing the e-mail screen updates both the account screen's field and the server's
            // user record.
            assertEquals("new@example.com", text(user.get(), R.id.tv_email));
            assertEquals("new@example.com", server.find("users", "userId", "u1").get("email").getAsString());

            user.get().findViewById(R.id.rl_phone).performClick();
            Intent phoneIntent = shadowOf(user.get()).getNextStartedActivity();
            try (ActivityController<ChagePhoneActivity> controller = Robolectric.buildActivity(ChagePhoneActivity.class, phoneIntent).setup()) {
                ChagePhoneActivity activity = controller.get();
                // The phone screen reuses the et_change_email id for its phone field. The current
                // number is refused locally, and a number that is already registered is refused by
                // the server.
                type(activity, R.id.et_change_email, "13800000001");
                activity.findViewById(R.id.tv_getvercode).performClick();
                assertEquals("不能使用相同手机号", ShadowToast.getTextOfLatestToast());
                type(activity, R.id.et_change_email, "13800000002");
                activity.findViewById(R.id.tv_getvercode).performClick();
                waitForToast("手机号已被注册");
                type(activity, R.id.et_change_email, "13600000001");
                // A null reply for the mobile lookup makes the code request fail with the
                // try-later toast.
                answer("getSystemUserByMobile", null);
                activity.findViewById(R.id.tv_getvercode).performClick();
                waitForToast("获取验证码失败请稍后再试");
                NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
                activity.findViewById(R.id.tv_getvercode).performClick();
                waitForToast("请注意查收");
                type(activity, R.id.et_vercode, "x");
                activity.findViewById(R.id.tv_save).performClick();
                waitForToast("验证码错误");
                // Only the part before @ of the stored SMS code is typed.
                type(activity, R.id.et_vercode, server.smsCodes.get("13600000001").split("@")[0]);
                activity.findViewById(R.id.tv_save).performClick();
                waitFor(activity::isFinishing);
            }
            assertEquals("13600000001", text(user.get(), R.id.tv_phone));
            assertEquals("13600000001", server.find("users", "userId", "u1").get("mobile").getAsString());
        }
    }

    @Test
    public void logInToTheWebSiteByQrCode() {
        loginAs("u1");
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            MyFragmentTabHost tabs = activity.findViewById(R.id.main_tab);
            tabs.getTabWidget().getChildTabViewAt(2).performClick();
            waitFor(() -> activity.findViewById(R.id.ll_scan) != null);

            // A scan that is not this system's code is rejected, and the toast is read without
            // waiting.
            scan(activity, "https://example.com/not-ours");
            assertEquals("不是本系统的二维码", ShadowToast.getTextOfLatestToast());

            // JSON text with a qrCode key is accepted: the server sets that code's state to 1 and
            // the app opens QRLoginActivity to confirm.
            scan(activity, "{\"qrCode\":\"qr-web-1\"}");
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && QRLoginActivity.class.getName()
                    .equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
            Intent confirm = shadowOf(activity).getNextStartedActivity();
            assertEquals(QRLoginActivity.class.getName(), confirm.getComponent().getClassName());
            JsonObject qr = server.find("qrCodes", "qrCode", "qr-web-1");
            assertEquals("1", qr.get("state").getAsString());
            try (ActivityController<QRLoginActivity> login = Robolectric.buildActivity(QRLoginActivity.class, confirm).setup()) {
                // a refusal in the reply is shown, and the screen stays
                answer("setSystemUserToken", "{\"code\":500,\"message\":\"二维码已失效\"}");
                login.get().findViewById(R.id.tv_save).performClick();
                waitForToast("二维码已失效");
                assertFalse(login.get().isFinishing());
                NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
                login.get().findViewById(R.id.tv_save).performClick();
                waitFor(login.get()::isFinishing);
            }
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            // Confirming moves the state to 2 and binds the code to u1.
            assertEquals("2", qr.get("state").getAsString());
            assertEquals("u1", qr.get("userId").getAsString());
        }
    }

    /** Opens the scanner from the me tab and returns what the user types into it. */
    private static void scan(MainActivity activity, String text) {
        // Here the scanner request is read straight after the click, with no wait, so the me tab
        // starts it directly.
        activity.findViewById(R.id.ll_scan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        try (ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup()) {
            android.view.ViewGroup layout = (android.view.ViewGroup) scanner.get().findViewById(android.R.id.content);
            android.view.ViewGroup form = (android.view.ViewGroup) layout.getChildAt(0);
            ((EditText) form.getChildAt(0)).setText(text);
            form.getChildAt(1).performClick();
            // The confirm button has to finish the scanner for its result to be set.
            assertTrue(scanner.get().isFinishing());
            Intent result = shadowOf(scanner.get()).getResultIntent();
            shadowOf(activity).receiveResult(request.intent, shadowOf(scanner.get()).getResultCode(), result);
        }
        // Idling the main looper runs whatever the result handling posted, so the toast check
        // right after sees it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
