/*
 * Drives the app under Robolectric from the course list into the video and audio players, and
 * checks what they show and the learning records the fake server receives. deviceMedia runs before
 * each test: it puts the device on Wi-Fi and registers the three media files with
 * ShadowMediaPlayer so that playback can start. savedProgress then seeds a record that the test
 * keeps and polls as the app reports. Each test follows the same order. courseIntent logs in and
 * yields the course screen's Intent, openChapter and tapResource yield the player's Intent, and
 * the player activity is built from that Intent. Playback time advances only as play idles the
 * main looper, and the JiaoZi player starts only after handSurface supplies a texture.
 */
package com.dortaro.se.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import cn.jzvd.JZMediaSystem;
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

    /**
     * Shared prefix of both video renditions; deviceMedia registers it with sd.mp4 and hd.mp4
     * appended, and the tests compare the player's data source against those same strings.
     */
    private static final String RENDITION = "https://sepapi.media-host.example/data/resource/file/download?path=video/intro-";

    /** The device is on Wi-Fi and its media player can play these files, as a device would. */
    @Before
    public void deviceMedia() {
        // Makes the connectivity service report a connected Wi-Fi network as the active one.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a device's player reports the first video frame once playback starts
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(120_000, 0);
        // The media is 120 000 ms long with a prepare delay of 0, and the info is raised 1 ms into
        // playback.
        video.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Both renditions share this one MediaInfo, so after a quality switch the player finds the
        // same 120 s length and can continue at the same position.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RENDITION + "sd.mp4"), video);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RENDITION + "hd.mp4"), video);
        // The audio is 60 s long and gets no rendering-start event.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/data/resource/file/download?path=audio/reading.mp3"),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /** The student has watched the resource up to that second before. */
    private JsonObject savedProgress(String resId, int second) {
        // Every value except learningState and learningTimes goes in as a string, matching how the
        // tests read them back with getAsString and Long.parseLong.
        JsonObject record = new JsonObject();
        record.addProperty("studentId", "u1");
        record.addProperty("resId", resId);
        record.addProperty("learningState", 0);
        record.addProperty("learningTime", "1");
        record.addProperty("learningTimes", 1);
        record.addProperty("watchProgress", String.valueOf(second));
        record.addProperty("watchMaxProgress", String.valueOf(second));
        record.addProperty("watchDuration", String.valueOf(second));
        // The tests wait on fields of the returned object, so they pass only if the updates the
        // app sends reach this same instance.
        server.table("records").add(record);
        return record;
    }

    /**
     * Runs the tasks due in each 500 ms step; a length that is not a multiple of 500 rounds up,
     * e.g. play(1_200) idles at t = 0, 500 and 1000, which is 1500 ms in all.
     */
    private static void play(long millis) {
        for (long t = 0; t < millis; t += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The course screen on its first chapter, and the resource rows of one group of it, opened by the user. */
    private ListView openChapter(ActivityController<CourseInfoActivity> courseScreen, int group) {
        ListView chapters = courseScreen.get().findViewById(R.id.lv_course);
        waitFor(() -> chapters.getAdapter().getCount() > 0);
        // Clicking ll_top of the first chapter row is what fills its nested resource lists; the
        // next wait holds until the chosen list has an adapter.
        row(chapters, 0).findViewById(R.id.ll_top).performClick();
        // Group 0 selects lv_course_pre; any other value selects lv_course_middle.
        int id = group == 0 ? R.id.lv_course_pre : R.id.lv_course_middle;
        waitFor(() -> ((ListView) row(chapters, 0).findViewById(id)).getAdapter() != null);
        return row(chapters, 0).findViewById(id);
    }

    private Intent courseIntent() {
        // u1 is also the studentId that savedProgress writes, so the seeded records belong to the
        // logged-in student.
        loginAs("u1");
        // Closing the controller at the end of the block ends the main screen; only the Intent
        // started for the first course is kept.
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
        // Peeking waits without consuming the Intent; getNextStartedActivity then removes it,
        // leaving the queue empty for the next tap.
        waitFor(() -> shadowOf(courseScreen.get()).peekNextStartedActivity() != null);
        return shadowOf(courseScreen.get()).getNextStartedActivity();
    }

    /** The JiaoZi player, once the device has given its video surface a texture. */
    private static MyJzvdStd playing(VideoPlayerActivity player) {
        MyJzvdStd jz = player.findViewById(R.id.jz_video);
        handSurface(jz);
        return jz;
    }

    private static void handSurface(MyJzvdStd jz) {
        // The player reaches STATE_PREPARING with its TextureView in place, but it goes on only
        // once a surface texture is available, and Robolectric never creates one itself.
        waitFor(() -> jz.textureView != null && jz.state == Jzvd.STATE_PREPARING);
        // Calls the view's own listener with a 320 x 180 texture, as a device would when the
        // surface appears.
        jz.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        waitFor(() -> jz.state == Jzvd.STATE_PLAYING);
    }

    /** Picks a rendition in the player's quality list, as the user does in fullscreen. */
    private static void pickQuality(MyJzvdStd jz, String quality) {
        assertEquals(View.VISIBLE, jz.clarity.getVisibility());
        jz.clarity.performClick();
        // The popup opened by the click lists the renditions in URL order: 标清 (sd.mp4, index 0)
        // first, then 高清 (hd.mp4, index 1).
        ViewGroup list = (ViewGroup) latestPopup().getContentView();
        assertEquals("标清", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("高清", ((TextView) list.getChildAt(1)).getText().toString());
        // Any quality other than 标清 picks the second entry.
        list.getChildAt(quality.equals("标清") ? 0 : 1).performClick();
        // Switching renditions prepares the player again, so the texture must be handed over again
        // before playback resumes.
        handSurface(jz);
        assertEquals(quality, jz.clarity.getText().toString());
    }

    private static String playingUrl(MyJzvdStd jz) {
        // Assumes the JiaoZi media interface is a JZMediaSystem; its MediaPlayer's shadow gives
        // the data source last set, in the same string form as
        // DataSource.toDataSource(...).toString().
        return shadowOf(((JZMediaSystem) jz.mediaInterface).mediaPlayer).getDataSource().toString();
    }

    @Test
    public void videoStartsAtTheSavedPointWithSeekingLockedRecordsCompletesAndListsDiscussions() throws Exception {
        Intent course = courseIntent();
        // Seeds 30 s of progress for r1, the first resource of group 0, so playback must start at
        // 30 000 ms or later.
        JsonObject record = savedProgress("r1", 30);
        try (ActivityController<CourseInfoActivity> courseScreen = Robolectric.buildActivity(CourseInfoActivity.class, course).setup()) {
            ListView before = openChapter(courseScreen, 0);
            Intent video = tapResource(courseScreen, before, 0);
            assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
            try (ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup()) {
                MyJzvdStd jz = playing(player.get());
                assertTrue(jz.getCurrentPositionWhenPlaying() >= 30_000);
                assertEquals(DataSource.toDataSource(RENDITION + "sd.mp4").toString(), playingUrl(jz));
                // the course forbids dragging an unlearned video: a touch on the bar does not move it
                long at = jz.getCurrentPositionWhenPlaying();
                // A press and release at the bar's right end (x = width - 1) would seek near the
                // end if dragging were allowed; the position may still move by up to 1 000 ms of
                // ordinary playback.
                jz.progressBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, jz.progressBar.getWidth() - 1, 1, 0));
                jz.progressBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, jz.progressBar.getWidth() - 1, 1, 0));
                assertEquals(at, jz.getCurrentPositionWhenPlaying(), 1_000);

                ListView discussions = player.get().findViewById(R.id.lv_discuss);
                // The first page holds 10 discussions, and a new post must then appear as row 0.
                waitFor(() -> discussions.getAdapter().getCount() == 10);
                player.get().findViewById(R.id.tv_send_disscus).performClick();
                writeAndSubmit(player.get(), "片头的公式能再讲一遍吗", false);
                waitFor(() -> "片头的公式能再讲一遍吗".equals(((TextView) row(discussions, 0).findViewById(R.id.tv_title)).getText().toString()));

                // After 11 s of playback from 30 s, the record must show progress of at least 35 s
                // (30 + 5) and at least 5 s watched.
                play(11_000);
                waitFor(() -> Long.parseLong(record.get("watchProgress").getAsString()) >= 35);
                assertTrue(Long.parseLong(record.get("watchDuration").getAsString()) >= 5);
                // 90 s more runs past the 120 s length, so the record becomes learned and dragging
                // is unlocked (isDragLR).
                play(90_000);
                waitFor(() -> record.get("learningState").getAsInt() == 1);
                assertTrue(jz.isDragLR);
            }
            // Once the player has closed, the course list item for r1 also shows learningState 1.
            assertEquals(1, ((CourseInfoItemBean.DataDTO.ChildrenDTO) before.getAdapter().getItem(0)).getLearningState());
        }
    }

    @Test
    public void qualitySwitchInFullscreenKeepsThePositionAndBackAndTurningReturnToTheNormalScreen() throws Exception {
        Intent course = courseIntent();
        JsonObject record = savedProgress("r1", 30);
        try (ActivityController<CourseInfoActivity> courseScreen = Robolectric.buildActivity(CourseInfoActivity.class, course).setup()) {
            Intent video = tapResource(courseScreen, openChapter(courseScreen, 0), 0);
            try (ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup()) {
                MyJzvdStd jz = playing(player.get());
                ViewGroup container = (ViewGroup) jz.getParent();
                jz.fullscreenButton.performClick();
                assertEquals(Jzvd.SCREEN_FULLSCREEN, jz.screen);
                play(3_000);
                // Position before the switch; after picking 高清, the second URL must play within 1
                // s of this position.
                long at = jz.getCurrentPositionWhenPlaying();
                pickQuality(jz, "高清");
                assertEquals(DataSource.toDataSource(RENDITION + "hd.mp4").toString(), playingUrl(jz));
                assertEquals(1, jz.jzDataSource.currentUrlIndex);
                assertEquals(at, jz.getCurrentPositionWhenPlaying(), 1_000);

                // Back in fullscreen only leaves fullscreen: the player returns to its original
                // container and the activity keeps running.
                player.get().onBackPressed();
                assertEquals(Jzvd.SCREEN_NORMAL, jz.screen);
                assertEquals(container, jz.getParent());
                assertFalse(player.get().isFinishing());
                play(6_000);
                // For example, at = 33 400 ms requires progress of at least 33 + 5 = 38 s after
                // the 6 s played.
                waitFor(() -> Long.parseLong(record.get("watchProgress").getAsString()) >= at / 1000 + 5);

                // An angle of 90 turns the player into fullscreen and 0 turns it back, and the
                // quality can be changed while the device is sideways.
                player.get().orientationChange(90);
                assertEquals(Jzvd.SCREEN_FULLSCREEN, jz.screen);
                pickQuality(jz, "标清");
                player.get().orientationChange(0);
                assertEquals(Jzvd.SCREEN_NORMAL, jz.screen);
                assertEquals(container, jz.getParent());
                // 120 s more passes the end of the 120 s video, so learningState becomes 1.
                play(120_000);
                waitFor(() -> record.get("learningState").getAsInt() == 1);
            }
        }
    }

    @Test
    public void audioPlaysInTheDkPlayerWithItsRecordsResumesCompletesAndListsDiscussions() throws Exception {
        Intent course = courseIntent();
        // 20 s saved for r2, the second resource of group 0, which opens in DkVideoActivity
        // instead of the JiaoZi player.
        JsonObject record = savedProgress("r2", 20);
        try (ActivityController<CourseInfoActivity> courseScreen = Robolectric.buildActivity(CourseInfoActivity.class, course).setup()) {
            ListView before = openChapter(courseScreen, 0);
            Intent audio = tapResource(courseScreen, before, 1);
            assertEquals(DkVideoActivity.class.getName(), audio.getComponent().getClassName());
            try (ActivityController<DkVideoActivity> player = Robolectric.buildActivity(DkVideoActivity.class, audio).setup()) {
                DKViewLr view = player.get().findViewById(R.id.player);
                waitFor(() -> view.getCurrentPlayState() == VideoView.STATE_PLAYING);
                assertTrue(view.getCurrentPosition() >= 20_000);
                // The audio shows the cover drawable as the background of the view's first child,
                // and the resource name as the controller's title.
                assertEquals(R.drawable.icon_audio_cover, shadowOf(view.getChildAt(0).getBackground()).getCreatedFromResId());
                assertEquals("1.2 课文朗读", ((TextView) view.findViewById(xyz.doikki.videocontroller.R.id.title)).getText().toString());

                ListView discussions = player.get().findViewById(R.id.lv_discuss);
                RefreshLayout refresh = player.get().findViewById(R.id.refreshLayout);
                waitFor(() -> discussions.getAdapter().getCount() == 10);
                loadMore(refresh);
                // Loading more takes the list from 10 to 12 rows, and the refresh layout must be
                // idle again (RefreshState.None).
                waitFor(() -> discussions.getAdapter().getCount() == 12 && refresh.getState() == RefreshState.None);
                player.get().findViewById(R.id.tv_send_disscus).performClick();
                writeAndSubmit(player.get(), "朗读的语速可以慢一点吗", false);
                waitFor(() -> "朗读的语速可以慢一点吗".equals(((TextView) row(discussions, 0).findViewById(R.id.tv_title)).getText().toString()));
                loadMore(refresh);
                // 13 rows are the 12 already loaded plus the new post.
                waitFor(() -> discussions.getAdapter().getCount() == 13);
                play(6_000);
                // 6 s played from 20 s must give progress of at least 25 s.
                waitFor(() -> Long.parseLong(record.get("watchProgress").getAsString()) >= 25);

                player.pause();
                long left = view.getCurrentPosition();
                play(5_000);
                // While the activity is paused, the position stays exactly the same over 5 s;
                // after resuming, playback continues within 1 s of that position.
                assertEquals(left, view.getCurrentPosition());
                player.resume();
                waitFor(() -> view.getCurrentPlayState() == VideoView.STATE_PLAYING);
                assertEquals(left, view.getCurrentPosition(), 1_000);

                // 40 s more passes the 60 s end of the audio, so the record becomes learned and
                // the view stays in STATE_PLAYBACK_COMPLETED.
                play(40_000);
                waitFor(() -> record.get("learningState").getAsInt() == 1);
                assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, view.getCurrentPlayState());
            }
            // Item 1 of the group, r2, also shows as learned in the course list.
            assertEquals(1, ((CourseInfoItemBean.DataDTO.ChildrenDTO) before.getAdapter().getItem(1)).getLearningState());
        }
    }
}
