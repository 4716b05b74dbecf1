package com.dortaro.se;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortaro.se.base.AppConfig;
import com.dortaro.se.module.discuss.DiscussContentActivity;
import com.dortaro.se.module.login.model.LoginBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.server.StandInServer;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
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

    /** Logs the user in as the login screen does: the server's answer, parsed as the app parses it, is the current user. */
    protected LoginBean loginAs(String userId) {
        JsonObject user = server.find("users", "userId", userId);
        LoginBean[] bean = new LoginBean[1];
        NeuNetworkRequest.getThis().getLogin(user.get("sysCode").getAsString(), user.get("password").getAsString(),
                user.get("collegeId").getAsString(), new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        bean[0] = CacheManager.parserObjectByJson(response, LoginBean.class);
                    }
                });
        waitFor(() -> bean[0] != null);
        bean[0].setLocalname(user.get("sysCode").getAsString());
        bean[0].setLocalpwd(user.get("password").getAsString());
        AccountHelper.updateUserCache(bean[0]);
        return bean[0];
    }

    /** Runs the main looper until the condition holds: replies from the server arrive there. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the guards against double taps: UIHelper.isFastClick's and the picture picker's (800 ms). */
    protected static void pauseBetweenTaps() {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the picture picker the activity has just opened with one picture, as the picker returns it. */
    protected static void pickPicture(Activity activity, String name) throws IOException {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File picture = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setRealPath(picture.getPath());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /** Pulls the list up for its next page, once the last load has settled. */
    protected static void loadMore(RefreshLayout refresh) {
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
    }

    /** Writes in the editor that the activity has just opened for result, submits, and hands the result back. */
    protected static void writeAndSubmit(Activity caller, String text, boolean withPicture) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        try (ActivityController<DiscussContentActivity> controller =
                     Robolectric.buildActivity(DiscussContentActivity.class, request.intent).setup()) {
            DiscussContentActivity editor = controller.get();
            if (withPicture) {
                pauseBetweenTaps();
                editor.findViewById(R.id.ll_select_pic).performClick();
                pickPicture(editor, "discuss.png");
                waitFor(() -> editor.findViewById(R.id.rl_pic).getVisibility() == View.VISIBLE);
            }
            ((EditText) editor.findViewById(R.id.et_content)).setText(text);
            editor.findViewById(R.id.tv_cummit).performClick();
            waitFor(editor::isFinishing);
            shadowOf(caller).receiveResult(request.intent, shadowOf(editor).getResultCode(), null);
        }
    }

    /**
     * From now on the network answers requests whose path ends in {@code path} itself, as a device may meet it: with
     * this body, or with no connection when it is null. The app's start sets its network up again for the next test.
     */
    protected static void answer(String path, String reply) {
        OkHttpUtils.initClient(OkHttpUtils.getClient().newBuilder().addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith(path)) {
                return chain.proceed(chain.request());
            }
            if (reply == null) {
                throw new IOException("offline");
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), reply)).build();
        }).build());
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row view of a list item, as the list draws it. */
    protected static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }
}
