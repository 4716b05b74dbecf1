package com.dortaro.se.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.AppTestBase;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.module.course.activity.CourseInfoActivity;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.dkvideo.DkVideoActivity;
import com.dortaro.se.module.video.widget.MyJzvdStd;
import com.dortaro.se.widget.dkdefine.DKViewLr;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;

import cn.jzvd.Jzvd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videoplayer.player.VideoView;

/** Video and audio resources in their players, with the learning records they send. */
public class PlayerTest extends AppTestBase {

    /** The device is on Wi-Fi and its media player can play these files, as a device would. */
    @Before
    public void deviceMedia() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/data/resource/file/download?path=video/intro-sd.mp4"),
                new ShadowMediaPlayer.MediaInfo(120_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.media-host.example/audio/reading.mp3"),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /** The student has watched the resource up to that second before. */
    private JsonObject savedProgress(String resId, int second) {
        JsonObject record = new JsonObject();
        record.addProperty("studentId", "u1");
        record.addProperty("resId", resId);
        record.addProperty("learningState", 0);
        record.addProperty("learningTime", "1");
        record.addProperty("learningTimes", 1);
        record.addProperty("watchProgress", String.valueOf(second));
        record.addProperty("watchMaxProgress", String.valueOf(second));
        record.addProperty("watchDuration", String.valueOf(second));
        server.table("records").add(record);
        return record;
    }

    private static void play(long millis) {
        for (long t = 0; t < millis; t += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The course screen on its first chapter, and the resource rows of one group of it, opened by the user. */
    private ListView openChapter(ActivityController<CourseInfoActivity> courseScreen, int group) {
        ListView chapters = courseScreen.get().findViewById(R.id.lv_course);
        waitFor(() -> chapters.getAdapter().getCount() > 0);
        row(chapters, 0).findViewById(R.id.ll_top).performClick();
        int id = group == 0 ? R.id.lv_course_pre : R.id.lv_course_middle;
        waitFor(() -> ((ListView) row(chapters, 0).findViewById(id)).getAdapter() != null);
        return row(chapters, 0).findViewById(id);
    }

    private Intent courseIntent() {
        loginAs("u1");
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            ListView courses = main.get().findViewById(R.id.lv_course);
            waitFor(() -> courses.getAdapter().getCount() > 0);
            row(courses, 0).findViewById(R.id.ll_parent).performClick();
            return shadowOf(main.get()).getNextStartedActivity();
        }
    }

    private static Intent tapResource(ActivityController<CourseInfoActivity> courseScreen, ListView resources, int index) {
        pauseBetweenTaps();
        row(resources, index).findViewById(R.id.ll_parent).performClick();
        waitFor(() -> shadowOf(courseScreen.get()).peekNextStartedActivity() != null);
        return shadowOf(courseScreen.get()).getNextStartedActivity();
    }

    @Test
    public void videoStartsAtTheSavedPointRecordsResumesCompletesAndListsDiscussions() throws Exception {
        Intent course = courseIntent();
        JsonObject record = savedProgress("r1", 30);
        try (ActivityController<CourseInfoActivity> courseScreen = Robolectric.buildActivity(CourseInfoActivity.class, course).setup()) {
            ListView before = openChapter(courseScreen, 0);
            Intent video = tapResource(courseScreen, before, 0);
            assertEquals(DkVideoActivity.class.getName(), video.getComponent().getClassName());
            try (ActivityController<DkVideoActivity> player = Robolectric.buildActivity(DkVideoActivity.class, video).setup()) {
                DKViewLr view = player.get().findViewById(R.id.player);
                waitFor(() -> view.getCurrentPlayState() == VideoView.STATE_PLAYING);
                assertTrue(view.getCurrentPosition() >= 30_000);
                assertEquals("1.1 导学视频", ((TextView) view.findViewById(xyz.doikki.videocontroller.R.id.title)).getText().toString());
                assertTrue(view.findViewById(xyz.doikki.videocontroller.R.id.seekBar) != null);

                ListView discussions = player.get().findViewById(R.id.lv_discuss);
                RefreshLayout refresh = player.get().findViewById(R.id.refreshLayout);
                waitFor(() -> discussions.getAdapter().getCount() == 10);
                loadMore(refresh);
                waitFor(() -> discussions.getAdapter().getCount() == 12 && refresh.getState() == RefreshState.None);
                player.get().findViewById(R.id.tv_send_disscus).performClick();
                writeAndSubmit(player.get(), "片头的公式能再讲一遍吗", false);
                waitFor(() -> "片头的公式能再讲一遍吗".equals(((TextView) row(discussions, 0).findViewById(R.id.tv_title)).getText().toString()));
                loadMore(refresh);
                waitFor(() -> discussions.getAdapter().getCount() == 13);
                play(11_000);
                waitFor(() -> Long.parseLong(record.get("watchProgress").getAsString()) >= 35);
                assertTrue(Long.parseLong(record.get("watchDuration").getAsString()) >= 5);

                player.pause();
                long left = view.getCurrentPosition();
                play(5_000);
                assertEquals(left, view.getCurrentPosition());
                player.resume();
                waitFor(() -> view.getCurrentPlayState() == VideoView.STATE_PLAYING);
                assertEquals(left, view.getCurrentPosition(), 1_000);

                play(90_000);
                waitFor(() -> record.get("learningState").getAsInt() == 1);
                assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, view.getCurrentPlayState());
            }
            assertEquals(1, ((CourseInfoItemBean.DataDTO.ChildrenDTO) before.getAdapter().getItem(0)).getLearningState());
        }
    }

    @Test
    public void audioPlaysInTheJiaoZiPlayerWithItsRecordsAndDiscussions() throws Exception {
        Intent course = courseIntent();
        JsonObject record = savedProgress("r2", 20);
        try (ActivityController<CourseInfoActivity> courseScreen = Robolectric.buildActivity(CourseInfoActivity.class, course).setup()) {
            ListView before = openChapter(courseScreen, 0);
            Intent audio = tapResource(courseScreen, before, 1);
            assertEquals(VideoPlayerActivity.class.getName(), audio.getComponent().getClassName());
            try (ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, audio).setup()) {
                MyJzvdStd jz = player.get().findViewById(R.id.jz_video);
                waitFor(() -> jz.textureView != null);
                jz.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
                waitFor(() -> jz.state == Jzvd.STATE_PLAYING);
                assertTrue(jz.getCurrentPositionWhenPlaying() >= 20_000);
                assertEquals(View.VISIBLE, jz.posterImageView.getVisibility());
                play(6_000);
                waitFor(() -> Long.parseLong(record.get("watchProgress").getAsString()) >= 25);

                ListView discussions = player.get().findViewById(R.id.lv_discuss);
                waitFor(() -> discussions.getAdapter().getCount() == 10);
                player.get().findViewById(R.id.tv_send_disscus).performClick();
                writeAndSubmit(player.get(), "朗读的语速可以慢一点吗", false);
                waitFor(() -> "朗读的语速可以慢一点吗".equals(((TextView) row(discussions, 0).findViewById(R.id.tv_title)).getText().toString()));

                play(40_000);
                waitFor(() -> record.get("learningState").getAsInt() == 1);
            }
            assertEquals(1, ((CourseInfoItemBean.DataDTO.ChildrenDTO) before.getAdapter().getItem(1)).getLearningState());
        }
    }
}
