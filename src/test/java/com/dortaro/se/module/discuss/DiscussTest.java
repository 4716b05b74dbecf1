/*
 * Drives the course discussion screens under Robolectric against the test server from AppTestBase.
 * Each test logs in, opens DiscussActivity with a courseId extra and waits for the first page of
 * ten questions. It then follows the intents the screen starts into the editor, picture preview,
 * replies and sub-replies screens, building each one from the captured intent. Assertions check
 * both the rendered list rows and the records the server holds for questions, replies, likes and
 * uploaded files. Loads finish asynchronously, so each check after a click polls with waitFor
 * rather than asserting at once.
 */
package com.dortaro.se.module.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.AppTestBase;
import com.dortaro.se.R;
import com.dortaro.se.module.preview.PreViewActivity;
import com.dortaro.se.net.NetWorkToolsClient;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A course's discussions, as the course screen opens them with its courseId. */
public class DiscussTest extends AppTestBase {

    /**
     * Logs in before building, so the activity's first load already runs as that user. setup()
     * takes the activity through create, start and resume, so the list is loading by the time the
     * controller is returned. Callers close the controller with try-with-resources.
     */
    private ActivityController<DiscussActivity> open(String userId, String courseId) {
        loginAs(userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class).putExtra("courseId", courseId);
        return Robolectric.buildActivity(DiscussActivity.class, intent).setup();
    }

    /**
     * Reads the title text of the row view that row(...) produces at the given position. Every
     * row-content check below goes through this or through row(...) directly.
     */
    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Opens the type popup by tapping the title bar, then taps the option with the given id inside
     * that popup's content view. The popup is found as the latest one, so the title tap must come
     * first.
     */
    private static void pickType(DiscussActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list settles before the next choice
        activity.findViewById(R.id.tv_title).performClick();
        latestPopup().getContentView().findViewById(id).performClick();
    }

    /**
     * Presses the positive button of whichever dialog was shown last. The cast only holds if that
     * dialog is an androidx AlertDialog, as the delete confirmations here are.
     */
    private static void confirmDialog() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void browsePagesSwitchesTypeAndSearches() {
        try (ActivityController<DiscussActivity> controller = open("u1", "c1")) {
            DiscussActivity activity = controller.get();
            ListView list = activity.findViewById(R.id.lv_discuss);
            RefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
            // The first page holds ten questions, and the newest one is at position 0.
            waitFor(() -> list.getAdapter().getCount() == 10);
            assertEquals("洛必达法则什么时候能用？", title(list, 0));
            // a load-more with no network ends, and the next one loads the page
            answer("VOByPage", null);
            loadMore(refresh);
            // The row count does not change on a failed load, so the test waits for the refresh
            // state to return to None instead.
            waitFor(() -> refresh.getState() == RefreshState.None);
            // The test re-initialises the network client before the next load-more, and only then
            // does that load reach the server, as the 12-row wait shows.
            NetWorkToolsClient.init(RuntimeEnvironment.getApplication());
            loadMore(refresh);
            // Twelve rows are the first page's ten plus the two on the second page.
            waitFor(() -> list.getAdapter().getCount() == 12);

            // The course type shows one row and renames the title bar, which shows the popup
            // choice took effect.
            pickType(activity, R.id.tv_notice_course);
            waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals("我发起的", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            pickType(activity, R.id.tv_notice_other);
            // The title check separates this result from the previous type's list, which also had
            // exactly one row.
            waitFor(() -> list.getAdapter().getCount() == 1 && title(list, 0).startsWith("第1个问题"));

            pickType(activity, R.id.tv_notice_system);
            // Switching back brings the first page of ten again, and a further load-more reaches
            // 12. Paging therefore starts over for each type.
            waitFor(() -> list.getAdapter().getCount() == 10);
            loadMore(refresh);
            waitFor(() -> list.getAdapter().getCount() == 12);

            ((EditText) activity.findViewById(R.id.et_search)).setText("导数");
            // The search icon applies the keyword typed in the search box, which narrows the list
            // to the single matching question.
            activity.findViewById(R.id.iv_search).performClick();
            waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals("导数的几何意义是什么？", title(list, 0));
            assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_role).getVisibility());
        }
    }

    @Test
    public void startADiscussionWithOnePicture() throws Exception {
        try (ActivityController<DiscussActivity> controller = open("u1", "c1")) {
            DiscussActivity activity = controller.get();
            ListView list = activity.findViewById(R.id.lv_discuss);
            waitFor(() -> list.getAdapter().getCount() == 10);
            ((EditText) activity.findViewById(R.id.et_search)).setText("导数");

            activity.findViewById(R.id.tv_right).performClick();
            // The request is peeked, not consumed, and its intent both carries the courseId and is
            // used to build the editor below.
            ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
            assertEquals("c1", request.intent.getStringExtra("courseId"));
            try (ActivityController<DiscussContentActivity> editor =
                         Robolectric.buildActivity(DiscussContentActivity.class, request.intent).setup()) {
                editor.get().findViewById(R.id.tv_cummit).performClick();
                // Submitting the empty editor is refused with a toast, before any picture is
                // chosen.
                assertEquals("不能填写为空", ShadowToast.getTextOfLatestToast());
                editor.get().findViewById(R.id.ll_select_pic).performClick();
                pickPicture(editor.get(), "first.png");
                waitFor(() -> editor.get().findViewById(R.id.rl_pic).getVisibility() == View.VISIBLE);
                // A second picture pick is refused once one picture is shown.
                editor.get().findViewById(R.id.ll_select_pic).performClick();
                assertEquals("只能选择一张", ShadowToast.getTextOfLatestToast());
            }
            writeAndSubmit(activity, "极限存在的条件？", true);
            // The new question goes to the top of the list, so the wait is on position 0.
            waitFor(() -> "极限存在的条件？".equals(title(list, 0)));
            assertEquals("", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
            assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_pic).getVisibility());
            JsonObject question = server.find("questions", "questionContent", "极限存在的条件？");
            assertEquals("u1", question.get("questionUserId").getAsString());
            // The file the server keeps under the question's questionResourcePath is checked by
            // its length of 7 bytes.
            assertEquals(7, server.files.get(question.get("questionResourcePath").getAsString()).length);
        }
    }

    @Test
    public void likeUnlikeAndDeleteOwnQuestion() {
        try (ActivityController<DiscussActivity> controller = open("u1", "c1")) {
            DiscussActivity activity = controller.get();
            ListView list = activity.findViewById(R.id.lv_discuss);
            waitFor(() -> list.getAdapter().getCount() == 10);
            // The delete icon shows only on the user's own question (row 0) and stays hidden on
            // row 1.
            assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_delete).getVisibility());
            assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_delete).getVisibility());

            // a second tap before the first reply counts once
            row(list, 0).findViewById(R.id.ll_praise).performClick();
            row(list, 0).findViewById(R.id.ll_praise).performClick();
            waitFor(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.tv_praise)).getText().toString()));
            // After the pause and a full idle, the count is still 1, which shows the second tap
            // added no further like.
            pauseBetweenTaps();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tv_praise)).getText().toString());
            // The like is keyed by the question id, so row 0 is question q12.
            assertTrue(server.find("likes", "repositoryId", "q12") != null);
            row(list, 0).findViewById(R.id.ll_praise).performClick();
            waitFor(() -> "0".equals(((TextView) row(list, 0).findViewById(R.id.tv_praise)).getText().toString()));
            assertNull(server.find("likes", "repositoryId", "q12"));

            row(list, 0).findViewById(R.id.iv_delete).performClick();
            confirmDialog();
            // The wait is on the top title changing, because deleting q12 lets the next question
            // move up to position 0.
            waitFor(() -> !title(list, 0).equals("洛必达法则什么时候能用？"));
            assertNull(server.find("questions", "questionId", "q12"));
        }
    }

    @Test
    public void repliesRepliesToRepliesLikesAndDelete() throws Exception {
        // The replies intent is captured while the list screen is open, and the reply screen is
        // built from it only after that controller closes.
        Intent replies;
        try (ActivityController<DiscussActivity> controller = open("u1", "c1")) {
            ListView list = controller.get().findViewById(R.id.lv_discuss);
            waitFor(() -> list.getAdapter().getCount() == 10);
            // Row 1 is question q11, as the reply record checked below confirms.
            assertEquals("导数的几何意义是什么？", title(list, 1));
            row(list, 1).findViewById(R.id.iv_pic).performClick();
            Intent preview = shadowOf(controller.get()).getNextStartedActivity();
            try (ActivityController<PreViewActivity> picture = Robolectric.buildActivity(PreViewActivity.class, preview).setup()) {
                ImageView shown = picture.get().findViewById(R.id.pv_preview);
                waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() > 32); // the 32 px placeholder until loaded
                assertEquals("图片预览", ((TextView) picture.get().findViewById(R.id.tv_title)).getText().toString());
            }
            // Tapping the row body, not its picture, starts the replies screen for that question.
            row(list, 1).findViewById(R.id.ll_parent).performClick();
            replies = shadowOf(controller.get()).getNextStartedActivity();
        }
        try (ActivityController<DiscussReplayActivity> controller = Robolectric.buildActivity(DiscussReplayActivity.class, replies).setup()) {
            DiscussReplayActivity activity = controller.get();
            assertEquals("王老师", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
            ListView list = activity.findViewById(R.id.lv_discuss);
            waitFor(() -> list.getAdapter().getCount() == 1);
            // The single existing reply's tv_msg reads "1".
            assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tv_msg)).getText().toString());

            activity.findViewById(R.id.tv_right).performClick();
            writeAndSubmit(activity, "可以看图理解", true);
            waitFor(() -> list.getAdapter().getCount() == 2);
            // The new reply is appended at the end (row 1) and, like the question, shows its
            // picture.
            assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_pic).getVisibility());
            JsonObject reply = server.find("replies", "replyContent", "可以看图理解");
            assertEquals("q11", reply.get("questionId").getAsString());

            row(list, 0).findViewById(R.id.ll_praise).performClick();
            waitFor(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.tv_praise)).getText().toString()));
            // The only like by u1 points at rp1, so row 0 of the replies is reply rp1.
            assertEquals("rp1", server.find("likes", "userId", "u1").get("repositoryId").getAsString());
            // an unlike and a like on two rows before the first reply: each row takes its own
            pauseBetweenTaps();
            row(list, 0).findViewById(R.id.ll_praise).performClick();
            row(list, 1).findViewById(R.id.ll_praise).performClick();
            waitFor(() -> "1".equals(((TextView) row(list, 1).findViewById(R.id.tv_praise)).getText().toString()));
            pauseBetweenTaps();
            shadowOf(Looper.getMainLooper()).idle();
            // Row 0 ends at 0 while row 1 kept its like, so neither tap overwrote the other row's
            // count.
            assertEquals("0", ((TextView) row(list, 0).findViewById(R.id.tv_praise)).getText().toString());

            row(list, 1).findViewById(R.id.iv_delete).performClick();
            confirmDialog();
            // Deleting the new reply brings the list back to the one original reply.
            waitFor(() -> list.getAdapter().getCount() == 1);
            assertNull(server.find("replies", "replyContent", "可以看图理解"));

            row(list, 0).findViewById(R.id.ll_parent).performClick();
            Intent answers = shadowOf(activity).getNextStartedActivity();
            // The sub-reply screen takes the reply's id rp1 under the extra named questionId.
            assertEquals("rp1", answers.getStringExtra("questionId"));
            try (ActivityController<DiscussReplayAnswerActivity> sub = Robolectric.buildActivity(DiscussReplayAnswerActivity.class, answers).setup()) {
                ListView subList = sub.get().findViewById(R.id.lv_discuss);
                waitFor(() -> subList.getAdapter().getCount() == 1);
                assertEquals("对，就是切线斜率", ((TextView) row(subList, 0).findViewById(R.id.tv_title)).getText().toString());
                sub.get().findViewById(R.id.tv_right).performClick();
                // Unlike the earlier posts, this one passes false to writeAndSubmit.
                writeAndSubmit(sub.get(), "谢谢老师", false);
                waitFor(() -> subList.getAdapter().getCount() == 2);
            }
            // The server records a reply to a reply with replyType "2". This is checked after the
            // sub-reply screen has closed.
            assertEquals("2", server.find("replies", "replyContent", "谢谢老师").get("replyType").getAsString());
        }
    }
}
