package com.dortaro.se.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.AppTestBase;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.common.activity.CommonWebViewActivity;
import com.dortaro.se.module.course.activity.CourseInfoActivity;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.examine.ExamineActivity;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.utils.AccountHelper;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A course's calendar, its chapters and resources, the package expiry, the live class and the test entry. */
public class CourseInfoActivityTest extends AppTestBase {

    /** The course screen as the courses tab opens it for the course at that row. */
    private Intent fromCoursesTab(String userId, int termType, int row) {
        loginAs(userId);
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            ListView courses = main.get().findViewById(R.id.lv_course);
            // termType 1 switches the courses tab to the earlier term through the same popup the
            // tab uses.
            if (termType == 1) {
                main.get().findViewById(R.id.tv_select_xq).performClick();
                latestPopup().getContentView().findViewById(R.id.tv_course_history).performClick();
            }
            // The list fills from a server reply, so this waits until the row exists.
            waitFor(() -> courses.getAdapter().getCount() > row);
            row(courses, row).findViewById(R.id.ll_parent).performClick();
            // The intent is taken before MainActivity closes at the end of the try and stays
            // usable afterwards.
            return shadowOf(main.get()).getNextStartedActivity();
        }
    }

    private static ListView chapters(CourseInfoActivity activity) {
        ListView list = activity.findViewById(R.id.lv_course);
        // The chapter list fills from a server reply.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Opens a chapter and answers its resource list of that group (0 before, 1 during, 2 after class). */
    private static ListView expand(ListView chapters, int chapter, int group) {
        // ll_top opens the chapter; its resource list gets an adapter only once the chapter's
        // details are answered. row() builds a new view from the adapter's state on each call, so
        // both the wait and the return rebuild the row.
        row(chapters, chapter).findViewById(R.id.ll_top).performClick();
        int id = group == 0 ? R.id.lv_course_pre : group == 1 ? R.id.lv_course_middle : R.id.lv_course_after;
        waitFor(() -> ((ListView) row(chapters, chapter).findViewById(id)).getAdapter() != null);
        return row(chapters, chapter).findViewById(id);
    }

    private static CourseInfoItemBean.DataDTO.ChildrenDTO item(ListView resources, int index) {
        return (CourseInfoItemBean.DataDTO.ChildrenDTO) resources.getAdapter().getItem(index);
    }

    private static void tap(ListView resources, int index) {
        // Pauses first so the app's guard against double taps does not drop this tap.
        pauseBetweenTaps();
        row(resources, index).findViewById(R.id.ll_parent).performClick();
    }

    private static Intent nextStarted(CourseInfoActivity activity) {
        // Peeks first and takes the intent only once it is there, since some starts follow a
        // server reply.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void calendarChaptersResourcesAndLastClick() {
        Intent intent = fromCoursesTab("u1", 0, 0);
        assertEquals(CourseInfoActivity.class.getName(), intent.getComponent().getClassName());
        ListAdapter resources;
        try (ActivityController<CourseInfoActivity> controller = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup()) {
            CourseInfoActivity activity = controller.get();
            assertEquals("高等数学", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            ListView chapters = chapters(activity);
            assertEquals(2, chapters.getAdapter().getCount());
            assertEquals("第2讲 导数", ((TextView) row(chapters, 1).findViewById(R.id.tv_nameinfo)).getText().toString());

            ListView during = expand(chapters, 0, 1);
            resources = during.getAdapter();
            // While the screen is open the resource adapter is registered with EventBus; the check
            // after closing shows it is unregistered.
            assertTrue(EventBus.getDefault().isRegistered(resources));
            // Chapter 0's during-class list has four resources; item 0 starts unlearned (state 0).
            assertEquals(4, during.getAdapter().getCount());
            assertEquals("1.3 讲义", ((TextView) row(during, 0).findViewById(R.id.tv_knowledge)).getText().toString());
            assertEquals(0, item(during, 0).getLearningState());
            // Opening a chapter makes the app report it as the last click: the server stores cal1
            // for arrangeId a1, which the reopen below relies on.
            waitFor(() -> server.find("lastClicks", "arrangeId", "a1") != null);
            assertEquals("cal1", server.find("lastClicks", "arrangeId", "a1").get("id").getAsString());

            tap(during, 0);
            Intent document = nextStarted(activity);
            assertEquals("1.3 讲义", document.getStringExtra("title"));
            // A document opens through a preview URL with its title as an extra; the server then
            // records resource r3 as learned (state 1).
            assertTrue(document.getStringExtra("url").startsWith("https://view.example/onlinePreview?url="));
            waitFor(() -> server.find("records", "resId", "r3") != null
                    && server.find("records", "resId", "r3").get("learningState").getAsInt() == 1);
        }
        // the closed screen's resource lists no longer take events
        assertFalse(EventBus.getDefault().isRegistered(resources));
        // reopening: the last clicked chapter opens by itself and shows the resource learned
        try (ActivityController<CourseInfoActivity> controller = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup()) {
            ListView chapters = chapters(controller.get());
            waitFor(() -> ((ListView) row(chapters, 0).findViewById(R.id.lv_course_middle)).getAdapter() != null);
            assertEquals(View.VISIBLE, row(chapters, 0).findViewById(R.id.ll_bottom).getVisibility());
            ListView during = row(chapters, 0).findViewById(R.id.lv_course_middle);
            // The tap before the reopen changed this state from 0 to 1.
            assertEquals(1, item(during, 0).getLearningState());

            // a pull to refresh ends when the calendar can't be had
            answer("getStuCalVO", null);
            RefreshLayout refresh = controller.get().findViewById(R.id.refreshLayout);
            assertTrue(refresh.autoRefresh());
            waitFor(() -> refresh.getState() == RefreshState.None);
        }
    }

    @Test
    public void eachResourceTypeOpensItsWay() {
        Intent intent = fromCoursesTab("u1", 0, 0);
        try (ActivityController<CourseInfoActivity> controller = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup()) {
            CourseInfoActivity activity = controller.get();
            ListView during = expand(chapters(activity), 0, 1);

            // Resource 1 is a picture and opens in CommonWebViewActivity through the same preview
            // URL.
            tap(during, 1);
            Intent picture = nextStarted(activity);
            assertEquals(CommonWebViewActivity.class.getName(), picture.getComponent().getClassName());
            assertTrue(picture.getStringExtra("url").startsWith("https://view.example/onlinePreview?url="));

            // Resource 2 is an archive: no screen opens, only the toast.
            tap(during, 2);
            waitForToast("APP暂不支持压缩包下载，请到PC端下载!");

            // Resource 3 is a link: its URL and title are passed on as they are.
            tap(during, 3);
            Intent link = nextStarted(activity);
            assertEquals("https://www.example.com/limits", link.getStringExtra("url"));
            assertEquals("1.6 拓展阅读", link.getStringExtra("title"));

            // a row view handed on to the next chapter, whose details are still loading, keeps none of the last one's resources
            ListView chapters = chapters(activity);
            // recycled is chapter 0's row with its resources loaded; handing it to getView for
            // chapter 1, opened but still loading, must clear its during-class adapter.
            View recycled = row(chapters, 0);
            row(chapters, 1).findViewById(R.id.ll_top).performClick();
            chapters.getAdapter().getView(1, recycled, chapters);
            assertNull(((ListView) recycled.findViewById(R.id.lv_course_middle)).getAdapter());
            waitFor(() -> ((ListView) row(chapters, 1).findViewById(R.id.lv_course_pre)).getAdapter() != null);
            ListView secondBefore = row(chapters, 1).findViewById(R.id.lv_course_pre);
            // Chapter 1's first before-class resource is past its deadline, so the tap shows the
            // deadline toast.
            tap(secondBefore, 0);
            assertEquals("学习已截止", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void expiredPackageBlocksItsResources() {
        // Row 1 is course c2, whose package has expired.
        Intent intent = fromCoursesTab("u1", 0, 1);
        assertEquals("c2", intent.getStringExtra("courseId"));
        try (ActivityController<CourseInfoActivity> controller = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup()) {
            CourseInfoActivity activity = controller.get();
            // NeuIconState is a static that AppTestBase resets to 0 before each test; the wait
            // holds until the course screen has set it to 2.
            waitFor(() -> com.dortaro.se.base.AppConfig.NeuIconState == 2);
            ListView before = expand(chapters(activity), 0, 0);
            assertEquals(R.drawable.icon_sn_tips_grey_01,
                    shadowOf(((ImageView) row(before, 0).findViewById(R.id.iv_neu)).getDrawable()).getCreatedFromResId());
            tap(before, 0);
            assertEquals("资源已过期", ShadowToast.getTextOfLatestToast());
            // Idling the main looper lets any start the tap triggered happen before checking that
            // none did.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());

            // Resource 1 of the same list is not blocked and still opens.
            tap(before, 1);
            assertEquals(CommonWebViewActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        }
    }

    @Test
    public void liveClassOpensTheLivePage() {
        Intent intent = fromCoursesTab("u1", 0, 0);
        try (ActivityController<CourseInfoActivity> controller = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup()) {
            CourseInfoActivity activity = controller.get();
            // Chapter 0 has a live class, so its ll_online row is shown.
            View live = row(chapters(activity), 0).findViewById(R.id.ll_online);
            assertEquals(View.VISIBLE, live.getVisibility());
            live.performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
            // The live URL is built from the login token, college id 1001 and the class id k1 that
            // came with the intent from the courses tab.
            assertEquals("https://learning.example/live_streaming/mobile.html?token=" + AccountHelper.getLoginToken() + "&collegeId=1001&teachingArrangementClassId=k1",
                    page.getStringExtra("url"));
        }
    }

    @Test
    public void testRowsShowTheirInfoThenStartOrReview() {
        Intent intent = fromCoursesTab("u1", 0, 0);
        try (ActivityController<CourseInfoActivity> controller = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup()) {
            CourseInfoActivity activity = controller.get();
            // The after-class list holds the tests: row 1 one not yet taken, row 0 one already
            // finished once.
            ListView after = expand(chapters(activity), 0, 2);

            // test info, then the start, answered with nothing the app can read: no dialog, no exam
            answer("test/info", "");
            // The empty test/info reply is dropped; the network is then re-initialised and the
            // same tap, after the pause, gets the real info.
            tap(after, 1);
            NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
            tap(after, 1);
            waitFor(() -> activity.findViewById(R.id.tv_submit) != null);
            // Now the start request gets an empty reply; idling the looper after the tap lets any
            // start happen before checking that none did.
            answer("test/start", "");
            pauseBetweenTaps();
            activity.findViewById(R.id.tv_submit).performClick();
            pauseBetweenTaps();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
            // The third try runs against the real server: the start creates an attempt whose
            // candidateId is passed to the exam screen.
            NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
            tap(after, 1);
            waitFor(() -> activity.findViewById(R.id.tv_submit) != null);
            TextView submit = activity.findViewById(R.id.tv_submit);
            assertEquals("作答", submit.getText().toString());
            assertEquals("2099-12-31 23:59:59", ((TextView) activity.findViewById(R.id.tv_finish_time)).getText().toString());
            pauseBetweenTaps();
            submit.performClick();
            Intent exam = nextStarted(activity);
            assertEquals(ExamineActivity.class.getName(), exam.getComponent().getClassName());
            assertEquals(false, exam.getBooleanExtra("isShow", true));
            assertEquals("t1", exam.getStringExtra("testId"));
            JsonObject attempt = server.find("attempts", "candidateId", exam.getStringExtra("candidateId"));
            assertNotNull(attempt);
            assertEquals("u1", attempt.get("userId").getAsString());

            // Row 0 offers the review text instead; tapping it opens the exam with isShow true and
            // the count of past attempts, one here.
            tap(after, 0);
            waitFor(() -> activity.findViewById(R.id.tv_submit) != null
                    && "查看".equals(((TextView) activity.findViewById(R.id.tv_submit)).getText().toString()));
            pauseBetweenTaps();
            activity.findViewById(R.id.tv_submit).performClick();
            Intent review = nextStarted(activity);
            assertTrue(review.getBooleanExtra("isShow", false));
            assertEquals(1, review.getIntExtra("finishTimes", 0));
        }
    }
}
