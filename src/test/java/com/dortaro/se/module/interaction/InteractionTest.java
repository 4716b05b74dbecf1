/*
 * Drives the course's interaction list and each screen it opens, and checks both the UI and the
 * server data each action leaves behind. Each test starts with open(), which logs in as u1, builds
 * InteractionActivity for course c1 and waits for the list to load. tap() clicks a row; the test
 * then builds whatever screen was started (the scanner for a result, or the gesture, vote or
 * barrage screen) from the started Intent. end() edits the stored interaction so the next server
 * check sees it closed. A failure is set up with answer() before an action,
 * NetWorkToolsClient.init is called before the retry, and the retry is expected to get the normal
 * reply.
 */
package com.dortaro.se.module.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortaro.se.AppTestBase;
import com.dortaro.se.R;
import com.dortaro.se.module.barrage.BarrageActivity;
import com.dortaro.se.module.gesture.GestureActivity;
import com.dortaro.se.module.vote.VoteActivity;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.module.vote.fragment.VoteSelectFragment;
import com.dortaro.se.widget.ExamineViewPager;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A course's classroom interactions, as the course screen opens them. */
public class InteractionTest extends AppTestBase {

    /**
     * The three extras identify the teacher, term and course. The wait for six entries lets every
     * caller index rows 0 to 4 by fixed position: as the tests use them, 0 is QR attendance, 1
     * gesture, 2 quick answer, 3 vote and 4 barrage.
     */
    private ActivityController<InteractionActivity> open() {
        loginAs("u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractionActivity.class)
                .putExtra("teachId", "a1").putExtra("termId", "term2026").putExtra("courseId", "c1");
        ActivityController<InteractionActivity> controller = Robolectric.buildActivity(InteractionActivity.class, intent).setup();
        waitFor(() -> list(controller.get()).getAdapter().getCount() == 6); // five open interactions and the footer
        return controller;
    }

    private static ListView list(InteractionActivity activity) {
        return activity.findViewById(R.id.lv_interaction);
    }

    /** Taps the row of that interaction; the screen first checks with the server that it is still open. */
    private static void tap(InteractionActivity activity, int position) {
        // The click goes to the ll_parent view inside the row rather than through the ListView's
        // item click. The server check is asynchronous, so callers follow with opened(),
        // waitForToast or a wait on a result request.
        row(list(activity), position).findViewById(R.id.ll_parent).performClick();
    }

    private void end(String businessId) {
        // Writes a past endTime into the stored object in place. Nothing on screen changes until
        // the app asks the server again, on a refresh or on the check a tap makes.
        server.find("interactions", "businessId", businessId).addProperty("endTime", "2026-01-01 00:00:00");
    }

    private static Intent opened(InteractionActivity activity) {
        // The start comes only after the server's reply, hence the wait. peek leaves the Intent
        // queued so the wait can poll, and get then consumes it so a later call sees the next one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Scans with the scanner the QR row opened: the user types what the code says (nothing when unreadable). */
    private static void scan(InteractionActivity activity, String text) {
        tap(activity, 0);
        // Row 0 starts the scanner with startActivityForResult, and only after its server check,
        // so the request has to be polled for.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        // The scanner is built from the same Intent and closed by try-with-resources. Its result
        // code and Intent are handed to the interaction screen with receiveResult, which is how
        // that screen's result handling runs here.
        try (ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup()) {
            // The test relies on the scanner's child order: the first child of the content root is
            // a form, whose child 0 is the text field and child 1 the confirm button.
            ViewGroup form = (ViewGroup) ((ViewGroup) scanner.get().findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(0)).setText(text);
            form.getChildAt(1).performClick();
            shadowOf(activity).receiveResult(request.intent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        }
    }

    @Test
    public void listOfOpenInteractionsWithRefresh() {
        try (ActivityController<InteractionActivity> controller = open()) {
            InteractionActivity activity = controller.get();
            View first = row(list(activity), 0);
            // Row 0 shows its rl_top block and row 1 has it GONE, so the block appears only above
            // the first row.
            assertEquals(View.VISIBLE, first.findViewById(R.id.rl_top).getVisibility());
            assertEquals("第1讲 函数与极限", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("扫码考勤", ((TextView) first.findViewById(R.id.tv_type_name)).getText().toString());
            assertEquals(View.GONE, row(list(activity), 1).findViewById(R.id.rl_top).getVisibility());
            // Ending i3 (the quick answer row) and refreshing drops the count from 6 to 5: four
            // interactions plus the footer.
            end("i3");
            ((RefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
            waitFor(() -> list(activity).getAdapter().getCount() == 5);
            // i1 is ended without a refresh, so row 0 still shows it; the tap's server check
            // rejects it with the attendance-has-ended toast.
            end("i1");
            tap(activity, 0);
            waitForToast("扫码考勤已经结束");
        }
    }

    @Test
    public void qrAttendanceOnceWithTheTeachersCode() {
        try (ActivityController<InteractionActivity> controller = open()) {
            InteractionActivity activity = controller.get();
            // An empty scan counts as unreadable. The toast is read without waiting, so it is
            // shown directly from the result handling.
            scan(activity, "");
            assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
            // With a null reply from the save endpoint, the test only waits for the progress
            // dialog to close; no success toast is expected from that attempt.
            answer("studentAttendanceBiz/save", null);
            scan(activity, "ATTEND-i1-2026");
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
            scan(activity, "ATTEND-i1-2026");
            waitForToast("考勤成功");
            // The server adds u1 to i1's attended array.
            assertTrue(server.find("interactions", "businessId", "i1").getAsJsonArray("attended").toString().contains("u1"));
            // A third scan with the same code is refused as already attended, so attendance is
            // recorded once.
            scan(activity, "ATTEND-i1-2026");
            waitForToast("您已参加");
        }
    }

    /** Draws a pattern through the cells (0..8, row by row) of the gesture screen. */
    private static void draw(PatternLockerView view, int... cells) {
        // Assumes a square 3x3 grid across the view's width: for a 300 px view each cell is 100
        // px.
        float cell = view.getWidth() / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell index to cell centre: cell 4 is column 1, row 1, giving (150, 150) in a 300 px
            // view. y is also derived from the width, so the view is taken to be square.
            float x = (cells[i] % 3 + 0.5f) * cell, y = (cells[i] / 3 + 0.5f) * cell;
            // The first point is a DOWN and the later ones MOVE, all with one timestamp; an extra
            // UP at the last point ends the stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void gestureAttendanceWithTheTeachersPattern() {
        try (ActivityController<InteractionActivity> controller = open()) {
            tap(controller.get(), 1);
            Intent intent = opened(controller.get());
            assertEquals(GestureActivity.class.getName(), intent.getComponent().getClassName());
            try (ActivityController<GestureActivity> gesture = Robolectric.buildActivity(GestureActivity.class, intent).setup()) {
                PatternLockerView view = gesture.get().findViewById(R.id.pattern_lock_view);
                // A zero width would put every point at 0,0, so the view must already be measured
                // after setup.
                assertTrue(view.getWidth() > 0);
                // The top row 0-1-2 is the wrong pattern: the screen shows the redraw toast and
                // stays open.
                draw(view, 0, 1, 2);
                waitForToast("手势错误，请重新绘制");
                assertFalse(gesture.get().isFinishing());
                // The diagonal 0-4-8 matches, so the screen finishes with the success toast and u1
                // is added to i2's attended list.
                draw(view, 0, 4, 8);
                waitFor(gesture.get()::isFinishing);
                assertEquals("考勤成功", ShadowToast.getTextOfLatestToast());
            }
            assertTrue(server.find("interactions", "businessId", "i2").getAsJsonArray("attended").toString().contains("u1"));
        }
    }

    @Test
    public void quickAnswer() {
        try (ActivityController<InteractionActivity> controller = open()) {
            InteractionActivity activity = controller.get();
            answer("studentAnswerBiz/save", null);
            // Row 2 shows its answer control inside the interaction screen itself, which is why
            // tv_answer is looked up on that activity.
            tap(activity, 2);
            activity.findViewById(R.id.tv_answer).performClick();
            // After the null reply the dialog closes and tv_answer is gone from the screen, so the
            // retry first has to tap row 2 again.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && activity.findViewById(R.id.tv_answer) == null);
            NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
            tap(activity, 2);
            activity.findViewById(R.id.tv_answer).performClick();
            waitForToast("成功抢答");
            // A successful answer adds u1 to i3's answered array.
            assertTrue(server.find("interactions", "businessId", "i3").getAsJsonArray("answered").toString().contains("u1"));
        }
    }

    /** The options of the vote's question on that page, as VoteSelectFragment shows them. */
    private static ViewGroup options(VoteActivity activity, int page) {
        // The pager creates fragments as they are needed, so this waits until the one at that
        // index exists and has a view. It assumes the fragment manager lists fragments in page
        // order.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > page
                && activity.getSupportFragmentManager().getFragments().get(page).getView() != null);
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        assertTrue(fragment instanceof VoteSelectFragment);
        // Child 1 of the fragment's root holds the options, one child per option, in the order the
        // server sends them.
        return (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(1);
    }

    private Intent voteIntent() {
        // The list screen is open only long enough to capture the vote Intent; it is closed before
        // the vote screen is built.
        try (ActivityController<InteractionActivity> controller = open()) {
            tap(controller.get(), 3);
            return opened(controller.get());
        }
    }

    @Test
    public void voteThroughItsQuestionsThenSubmit() {
        Intent intent = voteIntent();
        assertEquals(VoteActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<VoteActivity> controller = Robolectric.buildActivity(VoteActivity.class, intent).setup()) {
            VoteActivity activity = controller.get();
            // The title comes from the server after setup, so it is polled.
            waitFor(() -> "第2讲课堂反馈".equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()));
            assertEquals("实名投票", ((TextView) activity.findViewById(R.id.tv_vote_type)).getText().toString());
            // Picks option index 1 of the first question; the server later shows vq1 holding o2.
            options(activity, 0).getChildAt(1).performClick();
            // the phone turns: the screen keeps the vote and the choice
            Configuration landscape = new Configuration(activity.getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(landscape);
            // The same instance after configurationChange means the activity handles the rotation
            // itself instead of being recreated, so the picked option survives.
            assertEquals(activity, controller.get());
            // Moving to the next question saves the current answer: voters.u1.vq1 is set on the
            // server before any submit.
            activity.findViewById(R.id.tv_after).performClick();
            JsonObject voters = server.find("interactions", "businessId", "i4");
            waitFor(() -> voters.has("voters") && voters.getAsJsonObject("voters").getAsJsonObject("u1").has("vq1"));
            assertEquals("[\"o2\"]", voters.getAsJsonObject("voters").getAsJsonObject("u1").get("vq1").toString());
            assertEquals(1, ((ExamineViewPager) activity.findViewById(R.id.vp_pager)).getCurrentItem());

            // Submitting while the second question has no answer is refused with the
            // unfinished-questions toast.
            activity.findViewById(R.id.tv_submit).performClick();
            waitForToast("有未完成的题目");
            // Picking options 0 and 2 keeps both, so this question allows several choices; they
            // are stored as o4 and o6.
            options(activity, 1).getChildAt(0).performClick();
            options(activity, 1).getChildAt(2).performClick();
            // An empty submit reply shows the retry toast and keeps the screen open.
            answer("studentVoteBiz/submit", "");
            activity.findViewById(R.id.tv_submit).performClick();
            waitForToast("请重试");
            assertFalse(activity.isFinishing());
            NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
            activity.findViewById(R.id.tv_submit).performClick();
            waitFor(activity::isFinishing);
            assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
            JsonObject mine = voters.getAsJsonObject("voters").getAsJsonObject("u1");
            assertEquals("[\"o4\",\"o6\"]", mine.get("vq2").toString());
            // A successful submit also marks u1's entry as submitted.
            assertTrue(mine.get("submitted").getAsBoolean());
        }
    }

    @Test
    public void voteThatHasEndedCannotBeSubmitted() {
        Intent intent = voteIntent();
        // With an empty detail reply the first vote screen cannot read the vote and asks for a
        // retry. The second screen, built after re-init, loads normally.
        answer("getVoteDetail", "");
        try (ActivityController<VoteActivity> unreadable = Robolectric.buildActivity(VoteActivity.class, intent).setup()) {
            waitForToast("请重试");
        }
        NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
        try (ActivityController<VoteActivity> controller = Robolectric.buildActivity(VoteActivity.class, intent).setup()) {
            VoteActivity activity = controller.get();
            options(activity, 0).getChildAt(0).performClick();
            activity.findViewById(R.id.tv_after).performClick();
            options(activity, 1).getChildAt(0).performClick();
            // i4 is ended after both questions are answered, so the server refuses the submit and
            // the screen finishes with the vote-ended message.
            end("i4");
            activity.findViewById(R.id.tv_submit).performClick();
            waitFor(activity::isFinishing);
            assertEquals("当前投票已结束，不允许继续投票!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void barrageIsSentAndTheListRefreshes() {
        try (ActivityController<InteractionActivity> controller = open()) {
            InteractionActivity activity = controller.get();
            tap(activity, 4);
            Intent intent = opened(activity);
            assertEquals(BarrageActivity.class.getName(), intent.getComponent().getClassName());
            // i3 is ended before the barrage is sent, so the count drops to 5 once the list is
            // reloaded after the barrage screen finishes.
            end("i3");
            try (ActivityController<BarrageActivity> barrage = Robolectric.buildActivity(BarrageActivity.class, intent).setup()) {
                // An empty field is refused with a toast read without waiting, so the check
                // happens before any request.
                barrage.get().findViewById(R.id.tv_cummit).performClick();
                assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
                ((EditText) barrage.get().findViewById(R.id.et_content)).setText("老师讲得好");
                barrage.get().findViewById(R.id.tv_cummit).performClick();
                waitFor(barrage.get()::isFinishing);
                assertEquals("发送弹幕成功", ShadowToast.getTextOfLatestToast());
            }
            // The stored barrage holds the typed text and the logged-in user as sender.
            JsonObject sent = server.table("barrages").get(0).getAsJsonObject();
            assertEquals("老师讲得好", sent.get("barrageContent").getAsString());
            assertEquals("u1", sent.get("sendUserId").getAsString());
            waitFor(() -> list(activity).getAdapter().getCount() == 5);
        }
    }
}
