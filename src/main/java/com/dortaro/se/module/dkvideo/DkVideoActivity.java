/*
 * Plays one course video or audio resource with a discussion list beneath it, and keeps the
 * server's learning record for that resource up to date. onCreate reads the course and resource
 * beans from the intent, builds a ResRecordLog, configures the player controller and the
 * discussion list, then asks for the stream variants. When the variants arrive, the saved progress
 * is fetched; its reply seeks the player, starts playback, posts the opening log and starts a
 * one-second timer. The timer counts seconds actually spent playing and, every fifth second, sends
 * the current position and percentage. Completion forces the record to 100 percent. resRecordLog
 * and the watch counters are shared, mutable state for all of these callbacks, which run on the
 * main thread.
 */
package com.dortaro.se.module.dkvideo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.dkdefine.DKTitleViewLR;
import com.dortaro.se.widget.dkdefine.DKViewLr;
import com.dortaro.se.widget.dkdefine.DKVodControlViewLR;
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

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.player.VideoView;

public class DkVideoActivity extends BaseActivity {


    private StandardVideoController controller;
    private DKViewLr mVideoView;
    private DKTitleViewLR titleView;
    private LinearLayout ll_bottom;
    /**
     * Copied from the resource bean; any value other than CourseConfig.VIDEO_TYPE is handled as
     * audio, both for playback and for which saved progress fields are read.
     */
    private int resourceType = 0;
    private boolean isMp3 = false;
    private String videoTermId;
    private String courseID;
    private String id;
    private CourseInfoItemBean.DataDTO.ChildrenDTO courseBean;
    private CourseResourceBean resourceBean;
    private LearnProcessBean learnProcessBean;
    /**
     * Ensures the start event is posted once per activity, on the first STATE_PLAYING, and not
     * again after pauses.
     */
    private boolean isFirstStart = true;
    /**
     * One record object is reused for the opening log, the periodic uploads and the completion
     * upload; its resRecordLogId is filled in only after the opening log's reply.
     */
    private ResRecordLog resRecordLog;
    /**
     * Drag permission from the course bean; 0 together with an unfinished learning state disables
     * seeking for video.
     */
    private int isDrag = 0;
    /**
     * Furthest position reached, in seconds; it only grows during periodic uploads, and completion
     * sets it to the full length.
     */
    private long watchMaxProgress;
    /**
     * Seconds spent in the playing state; restored from the server and then incremented once per
     * timer tick while playing.
     */
    private long watchDuration;
    private long learningState;
    /**
     * Last playback position in seconds; the saved value decides where playback resumes.
     */
    private long watchProgress;
    private String videoUrl;
    public final int mRequestCode = 20;
    private DKVodControlViewLR vodControlView;
    /**
     * Maps a quality label to its download URL; keeps insertion order, and a repeated codeType
     * replaces the earlier entry.
     */
    private LinkedHashMap<String, String> videoMap = new LinkedHashMap<>();
    /**
     * Runs timeTask on the main thread, so counter updates never race the player callbacks.
     */
    private Handler mHandler = new Handler();
    private ListView lv_discuss;
    private RefreshLayout refreshLayout;
    private DiscussQuestionBean discussQuestionBean;
    private List<DiscussQuestionBean.PageDataDTO> pageDataDTOList = new ArrayList<>();
    private DiscussAdapter discussAdapter;
    private DiscussAllQuestionParam allQuestionParam;
    private EditText et_search;
    /**
     * Page to request next; reset to 1 on refresh and advanced after each successful page.
     */
    private int currentPage = 1;
    private int currentSize = 10;
    /**
     * Last positive player duration in milliseconds seen while playing; stays 0 if playback never
     * reported a length, which makes completion skip its upload.
     */
    private long currentDuration = 0;
    private TextView tv_send_disscus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the record needs courseBean, the controller needs the title,
        // the discussion list needs its views, and sendM3u8 goes last because its reply uses the
        // configured player and the built record.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dkvideo);
        mVideoView = findViewById(R.id.player);
        courseBean = (CourseInfoItemBean.DataDTO.ChildrenDTO) getIntent().getSerializableExtra("courseBean");
        resourceBean = (CourseResourceBean) getIntent().getSerializableExtra("resourceBean");
        // resourceBean must be present in the intent; a missing extra makes this call throw.
        resourceType = resourceBean.getResourceType();
        videoTermId = getIntent().getStringExtra("termId");
        courseID = getIntent().getStringExtra("courseID");
        id = getIntent().getStringExtra("id");
        if (resourceType != CourseConfig.VIDEO_TYPE) {
            isMp3 = true;
        }
        // The URL is built from the resource path and only tested for emptiness; playback itself
        // uses the URL picked in sendM3u8.
        videoUrl = "https://media.example/data/resource/file/download?path=" + resourceBean.getResourcePath();
        if (UIHelper.isNullForString(videoUrl)) {
            finish();
        }
        // courseBean must be present too; its drag flag is read before any control exists.
        isDrag = courseBean.getIsDrag();
        initResData();
        initVideoConfig();
        initView();
        disscuss();
        sendM3u8(resourceBean);
    }

    /**
     * Wires the button that opens the question editor for this course; a result with code 1
     * refreshes the list in onActivityResult.
     */
    public void initView() {
        lv_discuss = findViewById(R.id.lv_discuss);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_send_disscus = findViewById(R.id.tv_send_disscus);
        tv_send_disscus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DkVideoActivity.this, DiscussContentActivity.class);
                intent.putExtra("courseId", courseID);
                intent.putExtra("formDicuss", true);
                // Request code 20 is matched in onActivityResult.
                startActivityForResult(intent, mRequestCode);
            }
        });
    }

    /**
     * Builds the player controller from its components in a fixed order, then registers the state
     * listener that drives start and completion reporting.
     */
    public void initVideoConfig() {

        //创建controller
        controller = new StandardVideoController(this);
        //由于默认会跟随user设置更改屏幕方向
        controller.setEnableOrientation(true);
        //添加自定义的准备播放的界面
        PrepareView prepareView = new PrepareView(this);
        // The prepare view only starts playback when tapped.
        prepareView.setClickStart();
        controller.addControlComponent(prepareView);
        //添加播放结束时的界面
        CompleteView completeView = new CompleteView(this);
        controller.addControlComponent(completeView);
        //添加错误界面
        ErrorView errorView = new ErrorView(this);
        controller.addControlComponent(errorView);
        //添加[标题、返回按钮]条
        titleView = new DKTitleViewLR(this);
        // The title comes from the course child bean, not from the resource bean.
        titleView.setTitle(courseBean.getResName());
        controller.addControlComponent(titleView);
        //添加手势控制层
        GestureView gestureView = new GestureView(this);
        controller.addControlComponent(gestureView);
        //是否可以调整位置
        controller.setCanChangePosition(true);
        //添加自定义的控制条
        vodControlView = new DKVodControlViewLR(this);
        // Speed choices from the custom control bar are passed straight to the player.
        vodControlView.setOnSpeedClickListener(new DKVodControlViewLR.OnSpeedClickListener() {
            @Override
            public void onSpeedChange(float speed) {
                if (mVideoView != null) {
                    mVideoView.setSpeed(speed);
                }
            }
        });

        controller.addControlComponent(vodControlView);

        //设置控制器
        mVideoView.setVideoController(controller);

        // Only two states are acted on: STATE_PLAYING records the length and sends the start event
        // once, and STATE_PLAYBACK_COMPLETED unlocks seeking and forces the record to complete.
        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                Logger.i("lr", "playState:" + playState);
                if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    //观看状态
                    setDrag(true);
                    Logger.i("lr", "duration:" + mVideoView.getDuration());
                    Logger.i("lr", "duration:" + currentDuration);
                    // Without a known length the completion upload is skipped, though seeking has
                    // already been unlocked above.
                    if (currentDuration == 0) {
                        return;
                    }
                    learningState = 1;
                    // For example, a 312,000 ms length gives a furthest position of 312 seconds.
                    watchMaxProgress = currentDuration / 1000;
                    //强制100
                    //参与率，所有字段等于观看记录一致
                    resRecordLog.setWatchDuration("" + watchDuration);
                    resRecordLog.setWatchMaxProgress("" + watchMaxProgress);
                    resRecordLog.setWatchPercent("100");
                    resRecordLog.setWatchProgress("0");
                    resRecordLog.setListenDuration("" + watchDuration);
                    resRecordLog.setListenProgress("" + watchMaxProgress);
                    resRecordLog.setListenPercent("100");
                    resRecordLog.setListenProgress("0");

                    addLearningResRecordRealOBJ();
                    Logger.i("lr", "complete");
                    //播放完成发送完成事件
                    EventBus.getDefault().post(new VideoEvent(VideoEvent.videoComplate, id));
                } else if (playState == VideoView.STATE_PLAYING) {
                    // A duration of 0 or less is ignored, so an early STATE_PLAYING before the
                    // length is known does not overwrite a valid value.
                    if (mVideoView.getDuration() > 0) {
                        currentDuration = mVideoView.getDuration();
                    }
                    if (isFirstStart) {
                        //第一次开始播放的时候发送开始事件
                        EventBus.getDefault().post(new VideoEvent(VideoEvent.videoStart, id));
                        isFirstStart = false;
                    }

                }
            }
        });

    }

    /**
     * Toggles seeking in both places it can happen: gesture seeking on the controller and the seek
     * bar on the control view.
     */
    public void setDrag(boolean isDrag) {
        controller.setCanChangePosition(isDrag);
        vodControlView.setDrag(isDrag);
    }

    /**
     * Copies the identifiers that every record request sends; both classId and teachClassId take
     * the course bean's teach class id. A logged-in user is required, since student id and name
     * come from AccountHelper.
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
        // Concatenating with "" makes a null term id become the text "null" rather than null.
        resRecordLog.setTermId(videoTermId + "");
        resRecordLog.setResType(courseBean.getResType() + "");
        resRecordLog.setStudentId(AccountHelper.getUser().getUserId());
        resRecordLog.setTeacherId(courseBean.getTeacherId());
        resRecordLog.setStudentName(AccountHelper.getUser().getRealName());
        resRecordLog.setCollegeId(AppConfig.getCollegeCode());

    }

    /**
     * Fetches the encoded variants of the resource and plays the one stored under the label for
     * codeType 1; the resource id must parse as a long or the request is never made.
     */
    public void sendM3u8(CourseResourceBean resourceBean) {
        NeuNetworkRequest.getThis().getM3u8Video(Long.parseLong(resourceBean.getResourceId()), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.i("lr", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i("lr", response);
                Gson gson = new Gson();
                // The reply is expected to be a JSON array of variants; any codeType other than 1,
                // 2, 4 or 5 is skipped.
                VideoBean[] list = gson.fromJson(response, VideoBean[].class);
                for (VideoBean videoBean : list) {
                    if (videoBean.getCodeType().equals("2")) {
                        videoMap.put("流畅", "https://media.example/data/resource/file/download?path=" + videoBean.getVlocalPath());
                    } else if (videoBean.getCodeType().equals("4")) {
                        videoMap.put("高清", "https://media.example/data/resource/file/download?path=" + videoBean.getVlocalPath());
                    } else if (videoBean.getCodeType().equals("5")) {
                        videoMap.put("超清", "https://media.example/data/resource/file/download?path=" + videoBean.getVlocalPath());
                    } else if (videoBean.getCodeType().equals("1")) {
                        videoMap.put("标清", "https://media.example/data/resource/file/download?path=" + videoBean.getVlocalPath());
                    }
                }
                // setUrl receives whatever the map holds for that label, which is null when no
                // codeType 1 variant was returned.
                mVideoView.setUrl(videoMap.get("标清"));
                if (isMp3) {
                    mVideoView.setMp3BackGround();
                }
                // Progress is fetched only after the URL is set, because its reply seeks the
                // player and starts playback.
                getLearningProgress(courseBean.getArrangeId(), courseBean.getTeachClassId(), courseBean.getCalendarId(), courseBean.getResId(), courseBean.getTeacherId());
            }
        });
    }

    //首先获取当前学习的进度
    public void getLearningProgress(final String arrangeId, String teachClassId, String courseCalendarId, String resourceId, String teacherId) {
        // Restores the saved counters, resumes playback at the saved position, opens the learning
        // record and starts the timer; the dialog stays up until the reply or error arrives.
        showProgressDialog();
        NeuNetworkRequest.getThis().getLearningProgress(arrangeId, teachClassId, courseCalendarId, resourceId, teacherId, new MyHttpResponseHandler() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                learnProcessBean = CacheManager.parserObjectByJson(response, LearnProcessBean.class);
                // judgeTime treats null, empty and "0" alike, so each counter falls back to 0 when
                // no progress has been saved.
                if (judgeTime(learnProcessBean.getData().getWatchMaxProgress())) {
                    watchMaxProgress = Long.parseLong(learnProcessBean.getData().getWatchMaxProgress());
                } else {
                    watchMaxProgress = 0;
                }
                // Video reads the watch fields and audio reads the listen fields, but both land in
                // the same watchProgress and watchDuration counters.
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
                if (learnProcessBean.getData().getLearningState() == 0) {
                    learningState = 0;
                    //未学完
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
                //开始播放
                if (watchProgress > 0) {
                    //有进度，跳转进度
                    Logger.i("lr", "设置process");
                    // Seconds are converted to milliseconds, e.g. a saved position of 90 seeks to
                    // 90,000 ms.
                    mVideoView.skipPositionWhenPlay((int) watchProgress * 1000);
                } else {
                    mVideoView.skipPositionWhenPlay(0);
                }
                // The seek recorded above is applied once the player is prepared.
                mVideoView.start();
                // Each opening of the activity starts a new log entry, whose reply then calls
                // updateLearningResRecordLog.
                addLearningResRecordLogOBJ();
                //开启定时上传
                mHandler.postDelayed(timeTask, 1000);
                closeProgressDialog();
                // Video with dragging disallowed and learning not yet finished loses seeking;
                // audio always gets it, and otherwise the controller keeps seeking enabled from
                // initVideoConfig.
                if (resourceType == CourseConfig.VIDEO_TYPE) {
                    //如果是视频
                    if (isDrag == 0 && learningState == 0) {
                        //禁止拖动
                        setDrag(false);
                    }
                } else {
                    //如果是音频,使能拖动
                    setDrag(true);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // On failure playback is not started and the timer is not scheduled.
                closeProgressDialog();
            }
        });
    }

    //判断是否有进度
    public boolean judgeTime(String time) {
        // Returns true only for a non-empty value that parses to a non-zero number: "37" gives
        // true, "0" false, null false. Non-numeric text makes Long.parseLong throw
        // NumberFormatException.
        if (!UIHelper.isNullForString(time) && Long.parseLong(time) != 0) {
            return true;
        }
        return false;
    }

    //提交初始开始学习记录
    public void addLearningResRecordLogOBJ() {
        // Creates the server log entry; its reply carries resRecordLogId, which is stored in the
        // shared record so later real uploads can chain an update.
        NeuNetworkRequest.getThis().addLearningResRecordLogOBJ(resRecordLog, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                ResRecordIDBean bean = CacheManager.parserObjectByJson(response, ResRecordIDBean.class);
                // A reply that does not parse leaves the id unset, yet the update call below is
                // still made.
                if (bean != null) {
                    resRecordLog.setResRecordLogId(bean.getData().getResRecordLogId());
                }

                updateLearningResRecordLog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }

    //学习过程中不断被调用
    public void updateLearningResRecordLog() {
        // Sends the current record state to the existing log entry; results and errors are passed
        // only to the base handler.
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

    //添加真正的记录
    public void commonUploadProcess() {
        // Converts the player's millisecond position into second-based fields and uploads them;
        // called from the timer on every fifth second of playing.
        long currentTime = mVideoView.getCurrentPosition();
        long duration = mVideoView.getDuration();
        if (currentTime > 0) {
            // The furthest position only moves forward, so seeking back does not lower it.
            if (currentTime / 1000 > watchMaxProgress) {
                watchMaxProgress = currentTime / 1000;
            }
        }
        long durationSeconds = duration / 1000;
        //时长不足1秒时无法计算百分比
        Long percent = durationSeconds > 0 ? watchMaxProgress * 100 / durationSeconds : 0L;
        if (currentTime > 0) {
            watchProgress = currentTime / 1000;
        }

        resRecordLog.setWatchDuration("" + watchDuration);
        resRecordLog.setWatchMaxProgress("" + watchMaxProgress);
        // The furthest position can exceed the duration, e.g. when a restored value came from the
        // server, so the percent is capped at 100.
        if (percent <= 100) {
            resRecordLog.setWatchPercent("" + percent);
        } else {
            resRecordLog.setWatchPercent("100");
        }
        resRecordLog.setWatchProgress("" + watchProgress);
        // The last position is sent as both progress and lastTime.
        resRecordLog.setLastTime("" + watchProgress);
        addLearningResRecordRealOBJ();
    }

    public void addLearningResRecordRealOBJ() {
        // Posts the real progress record and, once the log id is known, also updates the log
        // entry; uploads finishing before the opening log's reply skip that update.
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
     * Runs once a second for the life of the activity: it mirrors the system auto-rotate setting
     * onto the controller and counts playing time.
     */
    Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            //获取屏幕是否锁定旋转，否则无法监听屏幕旋转事件
            try {
                // The setting is read on every tick, so changes made while the video is open take
                // effect within a second; a missing setting throws and is ignored.
                if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION) == 0) {
                    //不跟随user旋转
                    controller.setEnableOrientation(false);
                } else {
                    //跟随user旋转
                    controller.setEnableOrientation(true);
                }
            } catch (Exception e) {
            }

            //如果是暂停或者错误，直接下次再执行
            if (VideoView.STATE_PLAYING == mVideoView.getCurrentPlayState()) {
                //增加播放时长
                watchDuration++;
                // For example, watchDuration moving from 4 to 5 triggers an upload, while 6
                // through 9 only reschedule. A restored value that is not a multiple of 5 just
                // shifts which ticks upload.
                if (watchDuration % 5 == 0) {
                    //每隔5s上传一次记录
                    commonUploadProcess();
                    // Every branch reposts the task, so it stops only when its callbacks are
                    // removed in onDestroy.
                    m_handler.postDelayed(timeTask, 1000);
                } else {
                    //5s以内，直接执行
                    m_handler.postDelayed(timeTask, 1000);
                }
            } else {
                // Paused, buffering or error states neither count time nor upload.
                m_handler.postDelayed(timeTask, 1000);
            }

        }
    };

    /**
     * Sets up the question list: pull-to-refresh reloads page 1, load-more fetches the next page,
     * the search box filters on submit, and a deletion in the adapter reloads page 1.
     */
    public void disscuss() {
        initDisscussDataParam();
        refreshLayout = findViewById(R.id.refreshLayout);
        lv_discuss = findViewById(R.id.lv_discuss);
        et_search = findViewById(R.id.et_search);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                sendAllQuestionRequest(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                sendAllQuestionRequest(false);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME done action runs a search; other actions and hardware keys are left
                // to the system.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The search text is copied into the query before the refresh so that page 1
                    // is fetched with the new filter.
                    dealRequestParam();
                    sendAllQuestionRequest(true);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    //搜索
                    return true;
                }
                return false;
            }
        });
        // The adapter shares pageDataDTOList, so the list must be changed in place and followed by
        // notifyDataSetChanged.
        discussAdapter = new DiscussAdapter(this, pageDataDTOList, new DisscussListener() {
            @Override
            public void finishDel() {
                //刷新数据
                sendAllQuestionRequest(true);
            }
        });
        lv_discuss.setAdapter(discussAdapter);
        // Loads the first page as soon as the list is wired.
        sendAllQuestionRequest(true);
    }

    public void dealRequestParam() {
        // Trimmed text becomes the question filter; an empty box sets an empty filter.
        allQuestionParam.getContent().setQuestionContent(et_search.getText().toString().trim());
    }

    /**
     * Builds the query used by every list request: page 1 of size 10, type 0, empty class id and
     * empty question filter, for this course, college and user. sendAllQuestionRequest changes
     * only its page number afterward.
     */
    public void initDisscussDataParam() {
        allQuestionParam = new DiscussAllQuestionParam();
        allQuestionParam.setPageNo(currentPage);
        allQuestionParam.setPageSize(currentSize);
        DiscussAllQuestionParam.ContentDTO contentDTO = new DiscussAllQuestionParam.ContentDTO();
        contentDTO.setClassId("");
        contentDTO.setCollegeId(AppConfig.getCollegeCode());
        contentDTO.setCourseId("" + courseID);
        contentDTO.setQuestionContent("");
        contentDTO.setType(0);
        contentDTO.setUserId(AccountHelper.getUser().getUserId());
        allQuestionParam.setContent(contentDTO);
        discussAdapter = new DiscussAdapter(this, pageDataDTOList, new DisscussListener() {
            @Override
            public void finishDel() {
                //刷新数据
                sendAllQuestionRequest(true);
            }
        });
        lv_discuss.setAdapter(discussAdapter);
    }

    /**
     * Fetches one page of questions; a refresh restarts at page 1 and replaces the list, while
     * load-more appends the next page.
     */
    public void sendAllQuestionRequest(boolean isRefresh) {
        if (isRefresh) {
            this.currentPage = 1;
            allQuestionParam.setPageNo(this.currentPage);
            refreshLayout.setNoMoreData(false); // a refresh that is not pulled leaves "no more data" set otherwise
        }
        showProgressDialog();
        NeuNetworkRequest.getThis().getDiscussInfo(allQuestionParam, DiscussActivity.AllQuestion, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                // The list is cleared only when the reply arrives, so the old rows stay visible
                // while the request is running.
                if (isRefresh) {
                    pageDataDTOList.clear();
                    discussQuestionBean = CacheManager.parserObjectByJson(response, DiscussQuestionBean.class);
                    //完成刷新
                    pageDataDTOList.addAll(discussQuestionBean.getPageData());
                    discussAdapter.notifyDataSetChanged();
                } else {
                    discussQuestionBean = CacheManager.parserObjectByJson(response, DiscussQuestionBean.class);
                    //完成加载
                    pageDataDTOList.addAll(discussQuestionBean.getPageData());
                }
                // With size 10 and a total of 23, page 1 gives 10 and page 2 gives 20, so more
                // remain; page 3 gives 30 >= 23, which sets no-more-data.
                if (currentPage * currentSize >= discussQuestionBean.getTotal()) {
                    refreshLayout.finishRefreshWithNoMoreData();
                }
                // The page advances after every successful reply, so the next load-more asks for
                // the following page.
                currentPage++;
                allQuestionParam.setPageNo(currentPage);
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                //赋值到adapter
                discussAdapter.notifyDataSetChanged();


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressDialog();
                // Both finish calls are made whether a refresh or a load was running, so whichever
                // indicator is active stops.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }


        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            // Resumes the player that onPause paused.
            mVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Releasing the player and removing the timer callbacks stops further ticks and
            // uploads after the activity is gone.
            mVideoView.release();
        }
        mHandler.removeCallbacks(timeTask);
        m_handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the question editor's result is handled; a result code of 1 reloads page 1 so the
        // new question shows.
        if (requestCode == mRequestCode) {
            if (resultCode == 1) {
                //刷新数据
                sendAllQuestionRequest(true);
            }
        }
    }

    /**
     * 屏幕旋转时调用，横屏隐藏底部布局，竖屏显示
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the bottom layout and portrait shows it again; other orientations leave
        // it unchanged.
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Log.i("TAG", "横屏");
                ll_bottom.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Log.i("TAG", "竖屏");
                ll_bottom.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, such as leaving full screen; the activity closes only
        // when the player does not consume it.
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }


}
