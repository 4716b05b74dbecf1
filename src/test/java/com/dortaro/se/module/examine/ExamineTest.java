/*
 * Exercises ExamineActivity for answering, saving, submitting and reviewing a test, with launch
 * intents built from the extras named in the comments. Two helpers call NeuNetworkRequest
 * directly: one fetches the chapter's resource row and the other starts an attempt. Each blocks
 * with waitFor until the response handler fills a one-element array. Question pages are ViewPager2
 * fragments looked up by tag "f" plus their index. Saved answers are read back from the server's
 * attempts record for the candidate. The answer card is built from the intent the exam starts, and
 * a jump is confirmed by the card finishing.
 */
package com.dortaro.se.module.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dortaro.se.AppTestBase;
import com.dortaro.se.R;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.examine.utils.ExaminFragmentBeanUtils;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.module.examine.bean.ExamineStartBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Homework and tests, opened with the extras the course screen puts. */
public class ExamineTest extends AppTestBase {

    /** The test or homework row of the course screen, from the chapter's resources as the server answers them. */
    private static CourseInfoItemBean.DataDTO.ChildrenDTO row(String calendarId, String resId) {
        // The one-element array lets the anonymous handler store the parsed response, which the
        // method reads once waitFor sees it is non-null.
        CourseInfoItemBean[] chapter = new CourseInfoItemBean[1];
        NeuNetworkRequest.getThis().getStudentCalRes("a1", calendarId, "k1", "u1", "c1", new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                chapter[0] = CacheManager.parserObjectByJson(response, CourseInfoItemBean.class);
            }
        });
        waitFor(() -> chapter[0] != null);
        // Searches the children of every group for the row whose resId matches. The first match is
        // returned.
        for (CourseInfoItemBean.DataDTO group : chapter[0].getData()) {
            for (CourseInfoItemBean.DataDTO.ChildrenDTO row : group.getChildren()) {
                if (resId.equals(row.getResId())) {
                    return row;
                }
            }
        }
        // A missing row fails the test here instead of returning null into the intent.
        throw new AssertionError("no row " + resId);
    }

    /** 作答: the attempt the server starts, as the course screen asks for it. */
    private static String start(String testId) {
        // Uses the same array pattern as row(...). The returned data is the candidate id, which
        // the tests then use to look up the attempt on the server.
        String[] candidate = new String[1];
        NeuNetworkRequest.getThis().getExmationstart(testId, "a1", "u1", new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                candidate[0] = CacheManager.parserObjectByJson(response, ExamineStartBean.class).getData();
            }
        });
        waitFor(() -> candidate[0] != null);
        return candidate[0];
    }

    /**
     * Builds the answering-mode intent: isShow false, finishTimes 0 and the candidate id of a
     * started attempt. The testId comes from the row itself. The review test instead passes isShow
     * true and finishTimes 1 with no candidate id.
     */
    private static Intent answering(String candidateId, CourseInfoItemBean.DataDTO.ChildrenDTO bean) {
        return new Intent(RuntimeEnvironment.getApplication(), ExamineActivity.class)
                .putExtra("candidateId", candidateId).putExtra("arrangementId", "a1").putExtra("bean", bean)
                .putExtra("finishTimes", 0).putExtra("isShow", false).putExtra("courseID", "c1").putExtra("testId", bean.getTestId());
    }

    /**
     * Setting up and then waiting for the paper's name in the title bar makes the paper loaded
     * before any page is touched. The controller must not be set up already.
     */
    private static ExamineActivity open(ActivityController<ExamineActivity> controller, String paperName) {
        controller.setup();
        ExamineActivity activity = controller.get();
        waitFor(() -> paperName.equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()));
        return activity;
    }

    private static View page(ExamineActivity activity, int index) {
        // FragmentStateAdapter tags its fragments "f" plus the item id. The wait covers both the
        // fragment and its view, since pages are created only as the pager reaches them.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + index) != null
                && activity.getSupportFragmentManager().findFragmentByTag("f" + index).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + index).getView();
    }

    private static void choose(ExamineActivity activity, int page, int option) {
        ListView options = page(activity, page).findViewById(R.id.lv_option);
        // Tapping the row's ll_parent, not the row itself, is what selects the option.
        AppTestBase.row(options, option).findViewById(R.id.ll_parent).performClick();
    }

    private static void next(ExamineActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.vp_pager);
        // The target index is taken before the click, so the wait ends only when the pager has
        // moved exactly one page.
        int to = pager.getCurrentItem() + 1;
        activity.findViewById(R.id.tv_after).performClick();
        waitFor(() -> pager.getCurrentItem() == to);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void answerEveryTypeAndEachPageChangeSaves() throws Exception {
        loginAs("u1");
        String candidateId = start("t1");
        // The answers object is fetched once and polled after each step, rather than re-fetched.
        JsonObject answers = server.find("attempts", "candidateId", candidateId).getAsJsonObject("answers");
        try (ActivityController<ExamineActivity> controller = Robolectric.buildActivity(ExamineActivity.class, answering(candidateId, row("501", "r8")))) {
            ExamineActivity activity = open(controller, "第一章测验");
            activity.findViewById(R.id.tv_submmit).performClick();
            assertEquals("1", text(page(activity, 0), R.id.tv_current_num));
            choose(activity, 0, 1);
            next(activity);
            // Option index 1 on the single-choice page is saved as "B" when the pager moves on.
            waitFor(() -> answers.has("t1q1") && "B".equals(answers.get("t1q1").getAsString()));

            choose(activity, 1, 0);
            choose(activity, 1, 2);
            next(activity);
            // Two options picked at indices 0 and 2 are saved as "A,C", in option order and joined
            // by a comma.
            waitFor(() -> answers.has("t1q2") && "A,C".equals(answers.get("t1q2").getAsString()));

            choose(activity, 2, 0);
            next(activity);
            // On the true/false page, the first option is saved as "T".
            waitFor(() -> answers.has("t1q3") && "T".equals(answers.get("t1q3").getAsString()));

            View shortAnswer = page(activity, 3);
            ((EditText) shortAnswer.findViewById(R.id.et_content)).setText("用 ε-δ 语言");
            // an upload with no network says so and lets the user go on
            answer("uploadWithBlock", null);
            shortAnswer.findViewById(R.id.rl_pic).performClick();
            pickPicture(activity, "work.png");
            waitForToast("offline");
            // After the failed upload, the only trace left is the toast, and the latest dialog is
            // not left showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
            pauseBetweenTaps();
            shortAnswer.findViewById(R.id.rl_pic).performClick();
            pickPicture(activity, "work.png");
            waitFor(() -> shortAnswer.findViewById(R.id.iv_show_pic).getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.tv_save).performClick();
            waitForToast("保存成功");
            assertEquals("用 ε-δ 语言", answers.get("t1q4").getAsString());
            JsonObject urls = server.find("attempts", "candidateId", candidateId).getAsJsonObject("urls");
            // The save stores the typed text under the question id, and the uploaded file's URL
            // under the same key in urls.
            assertEquals(7, server.files.get(urls.get("t1q4").getAsString()).length);
        }
    }

    /** Opens the answer card from the exam and taps the cell of that question in that part. */
    private static void jumpByCard(ExamineActivity activity, int part, boolean firstAnswered) {
        // Tapping iv_right starts the answer card, which is built from that started intent.
        activity.findViewById(R.id.iv_right).performClick();
        Intent cardIntent = shadowOf(activity).getNextStartedActivity();
        try (ActivityController<ExaminAnswerActivity> card = Robolectric.buildActivity(ExaminAnswerActivity.class, cardIntent).setup()) {
            card.recreate(); // the phone turns
            ListView parts = card.get().findViewById(R.id.lv_answer);
            // The card lists four parts, one per question page of this paper.
            assertEquals(4, parts.getAdapter().getCount());
            GridView first = AppTestBase.row(parts, 0).findViewById(R.id.gv_answer);
            // The first cell's background tells answered from unanswered: the select shape when
            // the first question was answered, the unselect shape otherwise. The cell is made
            // freshly with getView, not taken from the grid's children.
            assertEquals(firstAnswered ? R.drawable.shape_examine_answer_select : R.drawable.shape_examine_answer_unselect,
                    shadowOf(first.getAdapter().getView(0, null, first).findViewById(R.id.tv_options_state).getBackground()).getCreatedFromResId());
            GridView target = AppTestBase.row(parts, part).findViewById(R.id.gv_answer);
            target.getAdapter().getView(0, null, target).findViewById(R.id.ll_parent).performClick();
            // Tapping a cell closes the card. Where the exam then goes is checked by the caller.
            assertTrue(card.get().isFinishing());
        }
    }

    @Test
    public void answerCardShowsAnsweredQuestionsAndJumps() {
        loginAs("u1");
        String candidateId = start("t1");
        try (ActivityController<ExamineActivity> controller = Robolectric.buildActivity(ExamineActivity.class, answering(candidateId, row("501", "r8")))) {
            ExamineActivity activity = open(controller, "第一章测验");
            choose(activity, 0, 0);
            next(activity);
            next(activity);
            next(activity);
            // Only the first question was answered, so its cell must show as selected. The save
            // after the jump has to succeed.
            jumpByCard(activity, 3, true);
            activity.findViewById(R.id.tv_save).performClick();
            waitForToast("保存成功");

            jumpByCard(activity, 1, true);
            ViewPager2 pager = activity.findViewById(R.id.vp_pager);
            // Jumping to part 1 moves the pager back from the last page to index 1.
            waitFor(() -> pager.getCurrentItem() == 1);
        }
    }

    @Test
    public void submitWarnsAboutUnansweredQuestionsThenGrades() {
        loginAs("u1");
        String candidateId = start("t1");
        try (ActivityController<ExamineActivity> controller = Robolectric.buildActivity(ExamineActivity.class, answering(candidateId, row("501", "r8")))) {
            ExamineActivity activity = open(controller, "第一章测验");
            choose(activity, 0, 1);
            next(activity);
            next(activity);
            next(activity);
            activity.findViewById(R.id.tv_submit).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            // Four questions with one answered leaves 4 - 1 = 3 in the warning.
            assertEquals("还有3道题没有作答，确定需要提交吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
            // a submit that fails reports nothing as submitted
            answer("test/submit", null);
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            pauseBetweenTaps();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // After the failed submit, the screen stays open and the server holds no record for
            // r8.
            assertFalse(activity.isFinishing());
            assertNull(server.find("records", "resId", "r8"));
            NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
            activity.findViewById(R.id.tv_submit).performClick();
            // The check against confirm makes the test wait for a new confirmation dialog instead
            // of reusing the one already dismissed.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog() != confirm);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(activity::isFinishing);
            assertEquals("完成提交", ShadowToast.getTextOfLatestToast());
        }
        JsonObject attempt = server.find("attempts", "candidateId", candidateId);
        assertTrue(attempt.get("submitted").getAsBoolean());
        // Only the first question was answered, and the graded score is "2".
        assertEquals("2", attempt.get("score").getAsString());
        // The learning record appears later than the submit reply, so it is waited for rather than
        // asserted at once.
        waitFor(() -> server.find("records", "resId", "r8") != null);
        assertEquals(1, server.find("records", "resId", "r8").get("learningState").getAsInt());
    }

    @Test
    public void reviewShowsAnswersKeyAndResults() {
        loginAs("u1");
        Intent review = new Intent(RuntimeEnvironment.getApplication(), ExamineActivity.class)
                .putExtra("arrangementId", "a1").putExtra("bean", row("501", "r7")).putExtra("isShow", true)
                .putExtra("finishTimes", 1).putExtra("courseID", "c1");
        try (ActivityController<ExamineActivity> controller = Robolectric.buildActivity(ExamineActivity.class, review)) {
            ExamineActivity activity = open(controller, "第一章作业");
            // In review the header shows the earlier score, and the submit button is hidden.
            assertEquals("2", text(activity.findViewById(R.id.rl_detail_top), R.id.tv_detail_finish_score));
            assertEquals(View.GONE, activity.findViewById(R.id.tv_submit).getVisibility());
            View single = page(activity, 0);
            assertEquals("回答正确", text(single, R.id.tv_answer_statue));
            assertEquals("A", text(single, R.id.tv_answer_true));
            next(activity);
            View judge = page(activity, 1);
            assertEquals("回答错误", text(judge, R.id.tv_answer_statue));
            assertEquals("错误", text(judge, R.id.tv_answer_true));
            // A wrong true/false answer shows the key "错误" and a score of "0.0".
            assertEquals("0.0", text(judge, R.id.tv_answer_score));

            // the app's process was gone meanwhile: the question pages come back without their questions, and close the screen
            ExaminFragmentBeanUtils.getThis().setStudentPartQuestionListDTOS(null);
            controller.recreate();
            assertTrue(controller.get().isFinishing());
        }
    }

    @Test
    public void savingAfterTheDeadlineClosesTheTest() {
        loginAs("u1");
        // a paper that can't be loaded leaves no spinner behind
        answer("paper/info", null);
        // Here the candidate id is a fixed value, not one returned by start(...). With paper/info
        // answered with nothing, the test only waits for the latest dialog to close.
        try (ActivityController<ExamineActivity> controller = Robolectric.buildActivity(ExamineActivity.class, answering("cand-t2-u1", row("502", "r12"))).setup()) {
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
        try (ActivityController<ExamineActivity> controller = Robolectric.buildActivity(ExamineActivity.class, answering("cand-t2-u1", row("502", "r12")))) {
            ExamineActivity activity = open(controller, "第二章测验");
            next(activity);
            // Moving a page saves the answer, as the first test shows. Here that save closes the
            // screen with the deadline toast.
            waitFor(activity::isFinishing);
            assertEquals("截止时间已到，无法继续作答", ShadowToast.getTextOfLatestToast());
        }
    }
}
