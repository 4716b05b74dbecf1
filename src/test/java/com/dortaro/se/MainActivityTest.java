package com.dortaro.se;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.module.course.activity.CourseInfoActivity;
import com.dortaro.se.module.home.CourseFragment;
import com.dortaro.se.module.home.MineFragment;
import com.dortaro.se.module.home.NoticeFragment;
import com.dortaro.se.module.notice.NoticeActivity;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.widget.tab.MyFragmentTabHost;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen after log-in, as LoginActivity opens it, and its three tabs. */
public class MainActivityTest extends AppTestBase {

    /**
     * loginAs runs before setup so that the user is already cached when the activity is created
     * and makes its first requests.
     */
    private MainActivity openAs(ActivityController<MainActivity> controller, String userId) {
        loginAs(userId);
        controller.setup();
        return controller.get();
    }

    /**
     * Taps the tab's indicator, which RealTabHost lets the real TabHost add to the TabWidget, then
     * waits until getCurrentTab reports the index.
     */
    private static void clickTab(MainActivity activity, int index) {
        MyFragmentTabHost tabs = activity.findViewById(R.id.main_tab);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        waitFor(() -> tabs.getCurrentTab() == index);
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    /**
     * Tab order is courses (0), notices (1), mine (2). The first back press only shows the exit
     * toast and keeps the activity running; the second finishes it.
     */
    @Test
    public void tabsSwitchAndBackTwiceExits() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = openAs(controller, "u2");
            assertTrue(activity.getCurrentFragment() instanceof CourseFragment);
            clickTab(activity, 1);
            assertTrue(activity.getCurrentFragment() instanceof NoticeFragment);
            clickTab(activity, 2);
            assertTrue(activity.getCurrentFragment() instanceof MineFragment);
            clickTab(activity, 0);
            assertTrue(activity.getCurrentFragment() instanceof CourseFragment);

            activity.onBackPressed();
            assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void courseTabListsSearchesAndPicksTheTerm() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = openAs(controller, "u1");
            ListView courses = activity.findViewById(R.id.lv_course);
            // u1 has two courses this term. row() builds a new row view from the adapter on each
            // call, so the texts read come from the adapter's data.
            waitFor(() -> courses.getAdapter().getCount() == 2);
            assertEquals("高等数学", text(row(courses, 0), R.id.tv_course_name).getText().toString());
            assertEquals("王", text(row(courses, 0), R.id.tv_name).getText().toString());

            // CourseInfoActivityTest opens the course screen from this same kind of intent.
            row(courses, 0).findViewById(R.id.ll_parent).performClick();
            Intent course = shadowOf(activity).getNextStartedActivity();
            assertEquals(CourseInfoActivity.class.getName(), course.getComponent().getClassName());
            assertEquals("a1", course.getStringExtra("teachId"));
            assertEquals("k1", course.getStringExtra("classID"));
            assertEquals(1, course.getIntExtra("teachingType", -1));
            assertEquals("c1", course.getStringExtra("courseId"));

            ((EditText) activity.findViewById(R.id.et_course_name)).setText("英语");
            // The search narrows the list to the one matching course.
            activity.findViewById(R.id.iv_search).performClick();
            waitFor(() -> courses.getAdapter().getCount() == 1);
            assertEquals("大学英语", text(row(courses, 0), R.id.tv_course_name).getText().toString());

            ((EditText) activity.findViewById(R.id.et_course_name)).setText("");
            activity.findViewById(R.id.tv_select_xq).performClick();
            // The term picker is a popup window; tv_course_history picks the earlier term, whose
            // one course has ended, so tapping it shows a toast.
            latestPopup().getContentView().findViewById(R.id.tv_course_history).performClick();
            waitFor(() -> courses.getAdapter().getCount() == 1
                    && "线性代数".equals(text(row(courses, 0), R.id.tv_course_name).getText().toString()));
            row(courses, 0).findViewById(R.id.ll_parent).performClick();
            assertEquals("该课程已结课，无法继续学习", ShadowToast.getTextOfLatestToast());

            ((EditText) activity.findViewById(R.id.et_course_name)).setText("物理");
            // A search with no match empties the adapter and shows el_course with its empty-list
            // text.
            activity.findViewById(R.id.iv_search).performClick();
            TextView empty = activity.findViewById(R.id.el_course);
            waitFor(() -> courses.getAdapter().getCount() == 0 && empty.getVisibility() == View.VISIBLE);
            assertEquals("暂无课程", empty.getText().toString());
        }
    }

    /**
     * The popup notice list shows on the first open; tv_cancel makes the server add u1 to the
     * notice's popped list. A second MainActivity, built while u1 is still cached, shows no popup.
     */
    @Test
    public void popUpNoticesShowOnceUntilClosed() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = openAs(controller, "u1");
            waitFor(() -> activity.findViewById(R.id.lv_news) != null);
            ListView news = activity.findViewById(R.id.lv_news);
            assertEquals(1, news.getAdapter().getCount());
            assertEquals("系统维护通知", text(row(news, 0), R.id.tv_title).getText().toString());
            activity.findViewById(R.id.tv_cancel).performClick();
            JsonObject notice = server.find("notices", "noticeId", "n1");
            waitFor(() -> notice.has("popped"));
            assertEquals("u1", notice.getAsJsonArray("popped").get(0).getAsString());
        }
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            ListView courses = controller.get().findViewById(R.id.lv_course);
            // Waiting for the courses lets the start-up requests be answered before checking that
            // no popup list exists.
            waitFor(() -> courses.getAdapter().getCount() == 2);
            assertEquals(null, controller.get().findViewById(R.id.lv_news));
        }
    }

    @Test
    public void messagesTabPagesOpensAndMarksRead() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = openAs(controller, "u1");
            clickTab(activity, 1);
            ListView messages = activity.findViewById(R.id.lv_msg);
            // The first page holds ten messages.
            waitFor(() -> messages.getAdapter().getCount() == 10);
            RefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
            // a reply without its page data ends the load and closes the dialog
            answer("getNotices", "{}");
            loadMore(refresh);
            waitFor(() -> refresh.getState() == RefreshState.None);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
            // With the tokens cleared the server rejects this load's session; the load must still
            // end and its dialog close. Restoring them lets the third pull succeed.
            Map<String, String> session = new HashMap<>(server.tokens);
            server.tokens.clear();
            loadMore(refresh);
            waitFor(() -> refresh.getState() == RefreshState.None);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            server.tokens.putAll(session);
            loadMore(refresh);
            // The third pull brings the one remaining message: 10 + 1 = 11.
            waitFor(() -> messages.getAdapter().getCount() == 11 && refresh.getState() == RefreshState.None);
            assertFalse("the page that failed is loaded once", refresh.autoLoadMore());

            // tv_mtitle opens a popup of message kinds; tv_notice_course filters to the two course
            // notices and sets the title to match.
            activity.findViewById(R.id.tv_mtitle).performClick();
            latestPopup().getContentView().findViewById(R.id.tv_notice_course).performClick();
            waitFor(() -> messages.getAdapter().getCount() == 2);
            assertEquals("课程公告", ((TextView) activity.findViewById(R.id.tv_mtitle)).getText().toString());
            assertEquals("停课通知", text(row(messages, 0), R.id.tv_title).getText().toString());

            // The notice's kind goes out as the title extra; NoticeActivity is then built from
            // that intent to check what it shows.
            row(messages, 0).findViewById(R.id.ll_parent).performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(NoticeActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("课程公告", open.getStringExtra("title"));
            try (ActivityController<NoticeActivity> notice = Robolectric.buildActivity(NoticeActivity.class, open).setup()) {
                assertEquals("停课通知", ((TextView) notice.get().findViewById(R.id.tv_notice_title)).getText().toString());
                assertEquals("本周五高等数学停课", ((TextView) notice.get().findViewById(R.id.tv_notice_content)).getText().toString().trim());
            }
            // After the notice screen has run, the list drops to one and the server lists u1 among
            // the notice's readers.
            waitFor(() -> messages.getAdapter().getCount() == 1);
            assertTrue(server.find("notices", "noticeId", "n2").getAsJsonArray("readBy").toString().contains("u1"));

            // ll_allread empties the list and shows el_notice; tv_read then brings two messages
            // back.
            activity.findViewById(R.id.ll_allread).performClick();
            TextView empty = activity.findViewById(R.id.el_notice);
            waitFor(() -> messages.getAdapter().getCount() == 0 && empty.getVisibility() == View.VISIBLE);
            assertEquals("暂无消息", empty.getText().toString());
            activity.findViewById(R.id.tv_read).performClick();
            waitFor(() -> messages.getAdapter().getCount() == 2);
        }
    }

    /**
     * Before login the server gets real PNG bytes under upload/head.png and u1's record points at
     * them, so the avatar decodes to a real bitmap.
     */
    @Test
    public void meTabShowsTheProfile() throws Exception {
        server.files.put("upload/head.png", Files.readAllBytes(Paths.get("src/main/res/drawable/bg_profile.png")));
        server.find("users", "userId", "u1").addProperty("avatar", "upload/head.png");
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)) {
            MainActivity activity = openAs(controller, "u1");
            clickTab(activity, 2);
            TextView name = activity.findViewById(R.id.tv_name);
            // The profile comes from a server reply; the name is waited for before the other
            // fields are checked.
            waitFor(() -> "张三".equals(name.getText().toString()));
            assertEquals("20200101", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
            assertEquals("", ((TextView) activity.findViewById(R.id.tv_head_name)).getText().toString());
            ImageView head = activity.findViewById(R.id.iv_head);
            waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() > 32); // the 32 px placeholder until loaded
        }
    }
}
