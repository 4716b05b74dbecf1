/*
 * Plays one course video or audio resource, reports the learner's progress to the server, and
 * shows the course's discussion list below the player. onCreate reads the course and resource
 * beans from the intent and fills the shared ResRecordLog. It then sets up the player: audio uses
 * one URL at once, while video first fetches its quality variants in sendM3u8. Once a source
 * exists, getLearningProgress restores saved progress, starts playback, sends the record log and
 * starts timeTask, which reports through commonDeal every five played seconds. The discussion part
 * pages questions into a pull-to-refresh list, and orientation and configuration changes switch
 * fullscreen and toggle the bottom bar.
 */
package com.dortaro.se.module.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.BackClickListener;
import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.LRVideoChangeUrlListener;

import com.google.gson.Gson;
import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.event.VideoEvent;
import com.dortaro.se.module.course.CourseConfig;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.course.bean.CourseResourceBean;
import com.dortaro.se.module.course.bean.ResRecordLog;
import com.dortaro.se.module.discuss.DiscussActivity;
import com.dortaro.se.module.discuss.DiscussContentActivity;
import com.dortaro.se.module.discuss.adapter.DiscussAdapter;
import com.dortaro.se.module.discuss.bean.DiscussAllQuestionParam;
import com.dortaro.se.module.discuss.bean.DiscussQuestionBean;
import com.dortaro.se.module.discuss.listener.DisscussListener;
import com.dortaro.se.module.video.bean.LearnProcessBean;
import com.dortaro.se.module.video.bean.ResRecordIDBean;
import com.dortaro.se.module.video.bean.VideoBean;
import com.dortaro.se.module.video.media.JZMediaIjk;
import com.dortaro.se.module.video.widget.MyJzvdStd;
import com.dortaro.se.module.video.widget.VideoStateCallBack;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.ScreenRotateUtils;
import com.dortaro.se.utils.UIHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class VideoPlayerActivity extends BaseActivity implements ScreenRotateUtils.OrientationChangeListener {
    /**
     * The player view, found in onCreate and read by nearly every playback, progress and
     * orientation method below.
     */
    private MyJzvdStd jzVideoPlayerStandard;
    private TextView tv_submmit, tv_send_disscus;
    private LinearLayout ll_bottom;
    private JZDataSource jzDataSource;
    /**
     * id is sent with each VideoEvent, so listeners can tell which resource started or completed.
     */
    private String eId, allowFast, id;
    private String videoTermId;
    private String resourceId;
    private Runnable runnable;
    private CourseResourceBean resourceBean;
    private LearnProcessBean learnProcessBean;
    private String courseID, videoUrl;
    private CourseInfoItemBean.DataDTO.ChildrenDTO courseBean;
    /**
     * The one progress record that every report sends. initResData fills its identifiers once,
     * commonDeal and OnVideoComplete overwrite its progress fields, and addLearningResRecordLogOBJ
     * stores the server's log id in it.
     */
    private ResRecordLog resRecordLog;
    private Handler mHandler = new Handler();
    /**
     * Played seconds, seeded from the server in getLearningProgress and then increased by timeTask
     * only while the player is in STATE_PLAYING.
     */
    private long watchDuration;
    /**
     * Current position in whole seconds, used both as the resume point and as the reported
     * progress.
     */
    private long watchProgress;
    /**
     * 0 means the resource is not finished, which with isDrag 0 locks seeking on videos;
     * OnVideoComplete sets it to 1.
     */
    private long learningState;
    /**
     * Furthest position reached, in whole seconds; commonDeal only ever raises it.
     */
    private long watchMaxProgress;
    private boolean isChangeUrl = false;
    /**
     * Set by the player's quality-change callback to the index of the chosen entry in map.
     */
    private int currentUrlPosition = 0;
    /**
     * isDrag comes from courseBean; a value of 0 keeps unfinished videos from being seeked.
     */
    private int resourceType = 0, isDrag = 0;
    private boolean isMp3 = false;
    /**
     * Makes sure the videoStart event is posted only on the first OnStart of this activity.
     */
    private boolean isFirstStart = true;
    /**
     * Maps quality labels to download URLs. LinkedHashMap keeps insertion order, so index 0 in
     * JZDataSource is the first matching variant in the server response. A repeated code type
     * replaces the URL but keeps its first position.
     */
    private LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    public void initData() {

    }

    public void setClick() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        // Both beans must be present in the intent, because resourceBean is dereferenced on the
        // next line and courseBean throughout onCreate.
        courseBean = (CourseInfoItemBean.DataDTO.ChildrenDTO) getIntent().getSerializableExtra("courseBean");
        resourceBean = (CourseResourceBean) getIntent().getSerializableExtra("resourceBean");
        resourceType = resourceBean.getResourceType();
        videoTermId = getIntent().getStringExtra("termId");
        courseID = getIntent().getStringExtra("courseID");
        id = getIntent().getStringExtra("id");

        // Any resource type other than VIDEO_TYPE is handled as audio.
        if (resourceType != CourseConfig.VIDEO_TYPE) {
            isMp3 = true;
        }
        // This single URL is used only by the audio branch below; videos get their URLs from
        // sendM3u8.
        videoUrl = "https://audio.media-host.example" + resourceBean.getResourcePath();
        if (UIHelper.isNullForString(videoUrl)) {
            finish();
        }
        // initResData reads courseBean, courseID and videoTermId, so it must run after the intent
        // extras above are read.
        initResData();
        tv_submmit = findViewById(R.id.tv_submmit);
        tv_submmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the player's current data source as a toast, which is useful for checking
                // which URL is loaded.
                JZDataSource dataSource = jzVideoPlayerStandard.jzDataSource;
                UIHelper.showToast(getBaseContext(), "" + dataSource);
            }
        });
        jzVideoPlayerStandard = findViewById(R.id.jz_video);
        jzVideoPlayerStandard.setVideoStateCallBack(new VideoStateCallBack() {
            @Override
            public void OnVideoComplete() {
                // Completion unlocks seeking by clearing the touch blocker that
                // getLearningProgress puts on the progress bar, and marks the resource finished.
                jzVideoPlayerStandard.isDragLR = true;
                jzVideoPlayerStandard.progressBar.setOnTouchListener(null);
                learningState = 1;

                // The position at completion, in seconds, becomes the maximum progress. For
                // example, 598400 ms gives 598.
                watchMaxProgress = jzVideoPlayerStandard.getCurrentPositionWhenPlaying() / 1000;
                Logger.i("lr", watchMaxProgress + "");
                Logger.i("lr", jzVideoPlayerStandard.getDuration() + "");
                if (jzVideoPlayerStandard != null && 0 != jzVideoPlayerStandard.getDuration()) {

                    watchProgress = jzVideoPlayerStandard.getDuration() / 1000;
                    resRecordLog.setWatchDuration(watchDuration + "");
                    resRecordLog.setWatchMaxProgress(watchMaxProgress + "");
                    // A finished resource is reported at 100 percent with progress "0". A later
                    // visit then reads no progress in getLearningProgress, saves position 0, and
                    // starts from the beginning.
                    resRecordLog.setWatchPercent(100 + "");
                    resRecordLog.setWatchProgress("0");

                    addLearningResRecordRealOBJ();
                    // The event is posted only when the duration is nonzero, so listeners hear of
                    // completion only after a report has been sent.
                    EventBus.getDefault().post(new VideoEvent(VideoEvent.videoComplate, id));
                }
            }

            @Override
            public void OnStart() {
                if (isFirstStart) {
                    EventBus.getDefault().post(new VideoEvent(VideoEvent.videoStart, id));
                    isFirstStart = false;
                }

            }
        });
        jzVideoPlayerStandard.setLrVideoChangeUrlListener(new LRVideoChangeUrlListener() {
            @Override
            public void changeUrlCallBack(int position) {

                // The quality picker reports the index the user chose, which is the position in
                // map's insertion order.
                isChangeUrl = true;
                currentUrlPosition = position;

            }
        });
        jzVideoPlayerStandard.setLrBackClickListener(new BackClickListener() {
            @Override
            public void onClickBackBtn() {
                // Sends the player's own back button through onBackPressed, so leaving fullscreen
                // is handled before the activity closes.
                onBackPressed();
            }
        });

        lv_discuss = findViewById(R.id.lv_discuss);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_send_disscus = findViewById(R.id.tv_send_disscus);
        // The media interface is set before either setUp call below, so playback uses JZMediaIjk.
        jzVideoPlayerStandard.setMediaInterface(JZMediaIjk.class);
        // Read now and used by getLearningProgress to decide whether seeking is locked.
        isDrag = courseBean.getIsDrag();
        tv_send_disscus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoPlayerActivity.this, DiscussContentActivity.class);
                intent.putExtra("courseId", courseID);
                intent.putExtra("formDicuss", true);
                // onActivityResult reloads the discussion list when this request code comes back
                // with result 1.
                startActivityForResult(intent, mRequestCode);

            }
        });

        // Registers this activity for sensor orientation callbacks. onResume starts the sensor,
        // and onDestroy stops it and clears the listener.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(this);

        // Videos need a network round trip to learn their quality URLs. Audio is set up
        // immediately and shows the audio icon instead of frames.
        if (resourceBean.getResourceType() == CourseConfig.VIDEO_TYPE) {
            sendM3u8(resourceBean);
        } else {
            jzDataSource = new JZDataSource(videoUrl, "" + courseBean.getResName());
            jzVideoPlayerStandard.setUp(jzDataSource, 0);
            jzVideoPlayerStandard.showMp3Icon();
        }
        disscuss();
        // This runs after the player is set up, so that jzDataSource already has a URL to save the
        // position under. Video sets its player up when the quality list arrives, and asks there.
        if (isMp3) {
            getLearningProgress(courseBean.getArrangeId(), courseBean.getTeachClassId(), courseBean.getCalendarId(), courseBean.getResId(), courseBean.getTeacherId());
        }
        // onConfigurationChanged fires only on a change, so an activity that opens already rotated
        // hides the bottom bar here.
        if (isHorizontalScreen()) {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * The resource id must parse as a long, or Long.parseLong throws before any request is sent.
     * On error, the method only logs and shows a toast, and the player is left without a source.
     */
    public void sendM3u8(CourseResourceBean resourceBean) {
        NeuNetworkRequest.getThis().getM3u8Video(Long.parseLong(resourceBean.getResourceId()), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                Logger.i("lr", e.toString());
                UIHelper.showToast("请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i("lr", response);
                // The response is a JSON array with one VideoBean for each encoded variant.
                final VideoBean[] videoBeans = new Gson().fromJson(response, VideoBean[].class);
                // Each of the four known code types gets a fixed label, and any other type is
                // skipped. For example, a response with types "4" then "2" puts the "4" URL at
                // index 0 and the "2" URL at index 1.
                for (VideoBean videoBean : videoBeans) {
                    if (videoBean.getCodeType().equals("2")) {
                        map.put("流畅", "https://sepapi.media-host.example/data/resource/file/download?path=" + videoBean.getVlocalPath());
                    } else if (videoBean.getCodeType().equals("4")) {
                        map.put("高清", "https://sepapi.media-host.example/data/resource/file/download?path=" + videoBean.getVlocalPath());
                    } else if (videoBean.getCodeType().equals("5")) {
                        map.put("超清", "https://sepapi.media-host.example/data/resource/file/download?path=" + videoBean.getVlocalPath());
                    } else if (videoBean.getCodeType().equals("1")) {
                        map.put("标清", "https://sepapi.media-host.example/data/resource/file/download?path=" + videoBean.getVlocalPath());
                    }

                }

                // The data source takes the whole map, and index 0 selects the first inserted
                // variant as the starting quality.
                jzDataSource = new JZDataSource(map, "" + courseBean.getResName());
                jzDataSource.currentUrlIndex = 0;
                jzDataSource.headerMap.put("key", "value");//自定义header
                jzVideoPlayerStandard.setUp(jzDataSource, 0);
                // Progress is requested only now, because it saves the resume position under
                // jzDataSource's current URL, which exists only after setUp.
                getLearningProgress(courseBean.getArrangeId(), courseBean.getTeachClassId(), courseBean.getCalendarId(), courseBean.getResId(), courseBean.getTeacherId());
            }
        });
    }

    //===========================================discuss========================================================================
    private RefreshLayout refreshLayout;
    private ListView lv_discuss;
    private EditText et_search;
    private DiscussAllQuestionParam allQuestionParam;
    private DiscussQuestionBean discussQuestionBean;
    private DiscussAdapter discussAdapter;
    /**
     * Backing list shared with DiscussAdapter. A refresh clears it, and a load-more appends to it.
     */
    private List<DiscussQuestionBean.PageDataDTO> pageDataDTOList = new ArrayList<>();
    /**
     * currentPage is the next page to request, and currentSize is the page size that initDataParam
     * sends.
     */
    private int currentPage = 1, currentSize = 10;


    @Override
    public void onBackPressed() {

        // Jzvd.backPress returns true when the player handles the key itself, for example by
        // leaving fullscreen, and then the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Sends resRecordLog to create the log on the server and keeps the returned id in it. After
     * that, every addLearningResRecordRealOBJ response also triggers updateLearningResRecordLog.
     */
    public void addLearningResRecordLogOBJ() {
        NeuNetworkRequest.getThis().addLearningResRecordLogOBJ(resRecordLog, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                ResRecordIDBean resRecordIDBean = CacheManager.parserObjectByJson(response, ResRecordIDBean.class);
                // If the response does not parse, the id stays unset, and the update below is
                // still sent without it.
                if (resRecordIDBean != null) {
                    resRecordLog.setResRecordLogId(resRecordIDBean.getData().getResRecordLogId());
                }
                updateLearningResRecordLog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }

    /**
     * Fills only the identifying fields, which do not change during the session. classId and
     * teachClassId both take the teach class id, and the student fields need a logged-in user from
     * AccountHelper.
     */
    public void initResData() {
        resRecordLog = new ResRecordLog();
        resRecordLog.setArrangeId(courseBean.getArrangeId());
        resRecordLog.setIsAssess(courseBean.getIsAssess());
        resRecordLog.setCalendarId(courseBean.getCalendarId());
        resRecordLog.setClassId(courseBean.getTeachClassId());
        resRecordLog.setTeachClassId(courseBean.getTeachClassId());
        resRecordLog.setCourseId(courseID);
        resRecordLog.setResId(courseBean.getResId());
        resRecordLog.setTermId(videoTermId + "");
        resRecordLog.setResType(courseBean.getResType() + "");
        resRecordLog.setStudentId(AccountHelper.getUser().getUserId());
        resRecordLog.setTeacherId(courseBean.getTeacherId());
        resRecordLog.setStudentName(AccountHelper.getUser().getRealName());
        resRecordLog.setCollegeId(AppConfig.getCollegeCode());
    }

    /**
     * Builds a progress report from the player. For example, at position 130500 ms with
     * watchMaxProgress 120 and duration 600000 ms: max becomes 130, duration 600, and percent
     * 130*100/600 = 21, using integer division.
     */
    public void commonDeal() {
        // A position of 0 leaves watchMaxProgress and watchProgress unchanged, so a player that
        // has not started yet does not erase the restored values.
        if (jzVideoPlayerStandard.getCurrentPositionWhenPlaying() > 0) {
            if (jzVideoPlayerStandard.getCurrentPositionWhenPlaying() / 1000 > watchMaxProgress) {
                watchMaxProgress = jzVideoPlayerStandard.getCurrentPositionWhenPlaying() / 1000;
            }
        }
        Logger.i("lr", watchMaxProgress + "");
        Logger.i("lr", jzVideoPlayerStandard.getDuration() + "");
        Long duration = jzVideoPlayerStandard.getDuration() / 1000;

        long percent = (watchMaxProgress * 100) / duration;
        if (jzVideoPlayerStandard.getCurrentPositionWhenPlaying() > 0) {
            watchProgress = jzVideoPlayerStandard.getCurrentPositionWhenPlaying() / 1000;
        }
        resRecordLog.setWatchDuration(watchDuration + "");
        resRecordLog.setWatchMaxProgress(watchMaxProgress + "");
        // Capped at 100 in case the stored maximum exceeds the current duration in seconds.
        if (percent <= 100) {
            resRecordLog.setWatchPercent(percent + "");
        } else {
            resRecordLog.setWatchPercent(100 + "");
        }
        resRecordLog.setWatchProgress(watchProgress + "");//如果视频播放中途，关闭相关页面，记录下播放的位置

        // lastTime is reported as the same position in seconds as watchProgress.
        resRecordLog.setLastTime(watchProgress + "");

        // The real-time record goes out first, and its response sends the log update only once the
        // log id is known.
        addLearningResRecordRealOBJ();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait change the bar; any other orientation value leaves it as it
        // is.
        switch (newConfig.orientation) {

            case Configuration.ORIENTATION_LANDSCAPE:

                Log.i("lr", "横屏");
                ll_bottom.setVisibility(View.GONE);
                break;

            case Configuration.ORIENTATION_PORTRAIT:

                Log.i("lr", "竖屏");
                ll_bottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenRotateUtils.getInstance(this).start(this);
        // Playback resumes only from STATE_PAUSE, and onPause pauses only from STATE_PLAYING.
        if (jzVideoPlayerStandard != null && Jzvd.STATE_PAUSE == jzVideoPlayerStandard.state) {
            MyJzvdStd.goOnPlayOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a playing video, which matches onResume resuming only from STATE_PAUSE.
        if (jzVideoPlayerStandard != null && Jzvd.STATE_PLAYING == jzVideoPlayerStandard.state) {
            MyJzvdStd.goOnPlayOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the players before the handlers are cleared and the sensor listener is
        // detached.
        Jzvd.releaseAllVideos();
        mHandler.removeCallbacks(timeTask);
        ScreenRotateUtils.getInstance(getApplicationContext()).stop();
        // Clearing the listener stops the shared ScreenRotateUtils instance from calling back into
        // this destroyed activity.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(null);
        m_handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Ticks once a second for the life of the activity. It counts watchDuration only while the
     * player is in STATE_PLAYING. Every 5th counted second it reports through commonDeal. For example,
     * after 10 played seconds the counter is 10, so the report runs at 5 and 10. Other states only
     * reschedule the tick. onDestroy clears callbacks on both mHandler and m_handler, which stops
     * the chain.
     */
    Runnable timeTask = new Runnable() {
        @Override
        public void run() {

            Log.i("lrcode", "startVideo" + jzVideoPlayerStandard.state);
            if (Jzvd.STATE_PLAYING != jzVideoPlayerStandard.state) {
                m_handler.postDelayed(timeTask, 1000);
                return;
            }
            watchDuration++;
            if (watchDuration % 5 != 0) {
                m_handler.postDelayed(timeTask, 1000);
                return;
            }
            commonDeal();

            m_handler.postDelayed(timeTask, 1000);
        }
    };

    /**
     * Reacts only while playing, paused or in error. Angles from 45 to 315 enter fullscreen from
     * the normal screen. Angles below 45 or above 315 return to normal from fullscreen. The screen check prevents
     * repeating a switch that has already happened.
     */
    @Override
    public void orientationChange(int orientation) {
        if (Jzvd.CURRENT_JZVD != null && (jzVideoPlayerStandard.state == Jzvd.STATE_PLAYING ||
                jzVideoPlayerStandard.state == Jzvd.STATE_PAUSE ||
                jzVideoPlayerStandard.state == Jzvd.STATE_ERROR)) {
            if ((orientation >= 45) && (orientation <= 315) && jzVideoPlayerStandard.screen == Jzvd.SCREEN_NORMAL) {
                Logger.i("lr", "changeScreenFullLandscape");
                jzVideoPlayerStandard.gotoFullscreen();
            } else if (((orientation >= 0) && (orientation < 45) || (orientation > 315)) && jzVideoPlayerStandard.screen == Jzvd.SCREEN_FULLSCREEN) {
                jzVideoPlayerStandard.gotoNormalScreen();
                Logger.i("lr", "changeScrenNormal");
            }
        }
    }

    /**
     * Leaves fullscreen only when the player is in fullscreen.
     */
    private void changeScrenNormal() {
        if (jzVideoPlayerStandard != null && jzVideoPlayerStandard.screen == Jzvd.SCREEN_FULLSCREEN) {
            jzVideoPlayerStandard.autoQuitFullscreen();
        }
    }

    /**
     * Auto-fullscreen happens at most once per 2000 ms, timed by the shared
     * Jzvd.lastAutoFullscreenTime. Inside that window the player is instead stretched to fill its
     * parent.
     */
    private void changeScreenFullLandscape(float x) {
        if (jzVideoPlayerStandard != null && jzVideoPlayerStandard.screen != Jzvd.SCREEN_FULLSCREEN) {
            if ((System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime) > 2000) {
                jzVideoPlayerStandard.autoFullscreen(x);
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            } else {
                ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                jzVideoPlayerStandard.setLayoutParams(lp);
            }
        }
    }

    //===========================================discuss========================================================================
    public void disscuss() {
        // initDataParam builds the query and sends the first page request before the listeners and
        // views below are wired.
        initDataParam();

        refreshLayout = findViewById(R.id.refreshLayout);
        lv_discuss = findViewById(R.id.lv_discuss);

        et_search = findViewById(R.id.et_search);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        // Pull-down reloads from page 1, while load-more asks for the page that the last response
        // moved currentPage to.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                sendAllQuestionRequest(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                sendAllQuestionRequest(false);
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // On Done, the search text goes into the query, the list reloads from page 1, and
                // the keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    dealRequestParam();
                    sendAllQuestionRequest(true);

                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        // A deletion from a row reloads the list from page 1.
        discussAdapter = new DiscussAdapter(this, pageDataDTOList, new DisscussListener() {
            @Override
            public void finishDel() {
                sendAllQuestionRequest(true);
            }
        });
        lv_discuss.setAdapter(discussAdapter);


    }

    /**
     * The text is trimmed, so a blank search box sends an empty question filter, the same value
     * initDataParam starts with.
     */
    public void dealRequestParam() {
        allQuestionParam.getContent().setQuestionContent(et_search.getText().toString().trim());
    }

    /**
     * With total 25 and size 10: the refresh asks for page 1 and moves currentPage to 2. Later
     * loads ask for pages 2 and 3, and after page 3, 3*10 >= 25 marks no more data.
     */
    public void sendAllQuestionRequest(final boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;
            allQuestionParam.setPageNo(currentPage);
        }
        showProgressDialog();
        Logger.i("lr1", allQuestionParam.toString());
        NeuNetworkRequest.getThis().getDiscussInfo(allQuestionParam, DiscussActivity.AllQuestion, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                if (isRefresh) {
                    // A refresh replaces the list, and a load-more appends to it.
                    pageDataDTOList.clear();
                    discussQuestionBean = CacheManager.parserObjectByJson(response, DiscussQuestionBean.class);

                    pageDataDTOList.addAll(discussQuestionBean.getPageData());
                    discussAdapter.notifyDataSetChanged();

                } else {
                    discussQuestionBean = CacheManager.parserObjectByJson(response, DiscussQuestionBean.class);
                    pageDataDTOList.addAll(discussQuestionBean.getPageData());
                }

                // The check runs before currentPage is incremented, so it tests the page just
                // received.
                if (currentPage * currentSize >= discussQuestionBean.getTotal()) {
                    refreshLayout.finishRefreshWithNoMoreData();
                }
                currentPage++;
                allQuestionParam.setPageNo(currentPage);
                // Both finish calls are made, so whichever gesture started the request stops its
                // animation.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                discussAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressDialog();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Request code for the discussion post screen opened from tv_send_disscus.
     */
    final public int mRequestCode = 20;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == mRequestCode && resultCode == 1) {
            sendAllQuestionRequest(true);
        }
    }

    /**
     * Starts from page 1 with size 10, an empty class and question filter, type 0, the current
     * user and this course, then sends the first request.
     */
    public void initDataParam() {
        allQuestionParam = new DiscussAllQuestionParam();
        allQuestionParam.setPageNo(currentPage);
        allQuestionParam.setPageSize(currentSize);
        DiscussAllQuestionParam.ContentDTO contentDTO = new DiscussAllQuestionParam.ContentDTO();
        contentDTO.setClassId("");
        contentDTO.setCollegeId(AppConfig.getCollegeCode());
        contentDTO.setCourseId(courseID + "");
        contentDTO.setQuestionContent("");
        contentDTO.setType(0);
        contentDTO.setUserId(AccountHelper.getUser().getUserId());
        allQuestionParam.setContent(contentDTO);
        discussAdapter = new DiscussAdapter(this, pageDataDTOList, new DisscussListener() {
            @Override
            public void finishDel() {
                sendAllQuestionRequest(true);
            }
        });
        lv_discuss.setAdapter(discussAdapter);
        sendAllQuestionRequest(true);

    }


    /**
     * Converts the server's stored progress into seconds for this session. Audio reads the listen
     * fields and video reads the watch fields, and missing or zero values become 0. It then starts
     * playback and begins reporting.
     */
    public void getLearningProgress(String arrangeId, String teachClassId, String calendarId, String resourceId, String teacherId) {
        showProgressDialog();
        NeuNetworkRequest.getThis().getLearningProgress(arrangeId, teachClassId, calendarId, resourceId, teacherId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                learnProcessBean = CacheManager.parserObjectByJson(response, LearnProcessBean.class);

                if (judgeTime(learnProcessBean.getData().getWatchMaxProgress())) {
                    watchMaxProgress = Long.parseLong(learnProcessBean.getData().getWatchMaxProgress());
                } else {
                    watchMaxProgress = 0;
                }

                if (resourceType == CourseConfig.VIDEO_TYPE) {
                    if (judgeTime(learnProcessBean.getData().getWatchProgress())) {
                        watchProgress = Long.parseLong(learnProcessBean.getData().getWatchProgress());
                    } else {
                        watchProgress = 0;
                    }
                } else {
                    if (judgeTime(learnProcessBean.getData().getListenProgress())) {
                        watchProgress = Long.parseLong(learnProcessBean.getData().getListenProgress());
                    } else {
                        watchProgress = 0;
                    }
                }
                // The state is copied as is, with 0 kept as "not finished".
                if (learnProcessBean.getData().getLearningState() == 0) {
                    learningState = 0;
                } else {
                    learningState = learnProcessBean.getData().getLearningState();

                }
                if (resourceType == CourseConfig.VIDEO_TYPE) {
                    if (judgeTime(learnProcessBean.getData().getWatchDuration())) {
                        watchDuration = Long.parseLong(learnProcessBean.getData().getWatchDuration());
                    } else {
                        watchDuration = 0;
                    }
                } else {
                    if (judgeTime(learnProcessBean.getData().getListenDuration())) {
                        watchDuration = Long.parseLong(learnProcessBean.getData().getListenDuration());
                    } else {
                        watchDuration = 0;
                    }
                }

                // The player resumes from the position saved under the current URL, in
                // milliseconds. For example, 125 s is stored as 125000. When jzDataSource has no
                // URL, no position is stored.
                if (watchProgress > 0) {
                    Logger.i("lr", "设置process");
                    if (jzDataSource == null || jzDataSource.getCurrentUrl() == null || UIHelper.isNullForString(jzDataSource.getCurrentUrl().toString())) {

                    } else {
                        JZUtils.saveProgress(VideoPlayerActivity.this, jzDataSource.getCurrentUrl(), watchProgress * 1000);

                    }

                } else {
                    if (jzDataSource == null || jzDataSource.getCurrentUrl() == null || UIHelper.isNullForString(jzDataSource.getCurrentUrl().toString())) {

                    } else {
                        JZUtils.saveProgress(VideoPlayerActivity.this, jzDataSource.getCurrentUrl(), 0L);

                    }
                }
                // Playback starts only after the resume position is saved, so the player can pick
                // it up.
                jzVideoPlayerStandard.startVideoAfterPreloading();
                // The log is created only after the progress request succeeds; on error, neither
                // it nor timeTask starts.
                addLearningResRecordLogOBJ();
                // timeTask is first posted here, so counting starts from the restored
                // watchDuration.
                mHandler.postDelayed(timeTask, 1000);
                closeProgressDialog();
                if (resourceType == CourseConfig.VIDEO_TYPE) {// block seeking on videos until finished when dragging is not allowed
                    if (isDrag == 0 && learningState == 0) {
                        jzVideoPlayerStandard.isDragLR = false;
                        // Consuming every touch disables the progress bar until OnVideoComplete
                        // removes this listener.
                        jzVideoPlayerStandard.progressBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }

                } else {
                    // Audio can always be seeked.
                    jzVideoPlayerStandard.isDragLR = true;
                }


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On error, only the dialog is closed, and playback is not started by this method.
                super.onError(call, e, id);
                closeProgressDialog();
            }
        });

    }

    /**
     * Returns true only for a non-empty string whose number is nonzero. For example, "0" and ""
     * give false and "125" gives true. A non-numeric string makes Long.parseLong throw.
     */
    public boolean judgeTime(String data) {
        if (UIHelper.isNullForString(data)) {
            return false;
        }
        if (Long.parseLong(data) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Sends the current resRecordLog fields as an update; the base handler alone deals with the
     * response.
     */
    public void updateLearningResRecordLog() {

        NeuNetworkRequest.getThis().updateLearningResRecordLogOBJ(resRecordLog, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }

    /**
     * Reports the current progress. The follow-up log update is sent only after
     * addLearningResRecordLogOBJ has stored a log id.
     */
    public void addLearningResRecordRealOBJ() {
        NeuNetworkRequest.getThis().addLearningResRecordRealOBJ(resRecordLog, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (!UIHelper.isNullForString(resRecordLog.getResRecordLogId())) {
                    updateLearningResRecordLog();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }


    /**
     * Walks the keys in insertion order and returns the URL at that position. For example, index 1
     * gives the second variant added in sendM3u8, and an out-of-range index gives null.
     */
    public String getValueFromLinkedMap(int index) {
        int nIndex = 0;
        for (String strKey : map.keySet()) {
            if (nIndex == index)
                return map.get(strKey);
            nIndex++;
        }
        return null;
    }

    /**
     * Counts a display rotated 90 or 270 degrees as horizontal.
     */
    private boolean isHorizontalScreen() {
        int screenOrientation = ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        return screenOrientation == Surface.ROTATION_90 ||
                screenOrientation == Surface.ROTATION_270;
    }


}
