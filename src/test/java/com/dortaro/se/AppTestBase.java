package com.dortaro.se;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortaro.se.base.AppConfig;
import com.dortaro.se.module.login.model.LoginBean;
import com.dortaro.se.server.StandInServer;
import com.dortaro.se.utils.AccountHelper;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in server with fresh data on the port the build gives (standin.port) for each test, and
 * begins each test logged out. The app reaches it through api.url, set by the build before the app loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        String port = System.getProperty("standin.port");
        if (port != null) {
            server = StandInServer.start(Integer.parseInt(port), StandInServer.DEFAULT_DATA);
        }
        AccountHelper.clearUserCache();
        AppConfig.NeuIconState = 0;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Logs the user in as the login screen does: the server's answer is saved as the current user. */
    protected LoginBean loginAs(String userId) {
        JsonObject user = server.find("users", "userId", userId);
        String token = "token-" + userId;
        server.tokens.put(token, userId);
        LoginBean bean = new LoginBean();
        bean.setAccessToken(token);
        bean.setUserId(userId);
        bean.setCollegeId(user.get("collegeId").getAsString());
        bean.setRealName(user.get("realName").getAsString());
        bean.setSysCode(user.get("sysCode").getAsString());
        bean.setRoles(user.get("roles").getAsString());
        bean.setCollegeDisplayName(server.find("colleges", "collegeId", bean.getCollegeId()).get("collegeName").getAsString());
        bean.setLocalname(user.get("sysCode").getAsString());
        bean.setLocalpwd(user.get("password").getAsString());
        AccountHelper.updateUserCache(bean);
        return bean;
    }

    /** Runs the main looper until the condition holds: replies from the server arrive there. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out UIHelper.isFastClick's guard between two taps. */
    protected static void pauseBetweenTaps() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row view of a list item, as the list draws it. */
    protected static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }
}
