/*
 * Shows a course's schedule entries in a pull-to-refresh list, with buttons that open the
 * discussion and interaction screens. At startup and on each refresh it runs two requests side by
 * side. One is a validity check, made directly or, when opened with type 1, after first fetching a
 * packId. The other loads the entry list. Only once the list has loaded does it ask for the
 * last-clicked entry, then scrolls to that entry and shows it. Tapping an entry reports it as the
 * new last click, and the returned record is kept so its clickId goes with the next report.
 */
package com.dortaro.se.module.course.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.PackIdDealBean;
import com.dortaro.se.event.NeuPicEvent;
import com.dortaro.se.module.course.adapter.CourseInfoAdapter;
import com.dortaro.se.module.course.bean.CourseInfoBean;
import com.dortaro.se.module.course.bean.CourseLastClick;
import com.dortaro.se.module.course.inter.CourseClickCallBack;
import com.dortaro.se.module.discuss.DiscussActivity;
import com.dortaro.se.module.interaction.InteractionActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CourseInfoActivity extends BaseActivity {
    private ListView listView;
    private String teachId;
    private String courseName;
    private String classID;
    private String termId;
    private String teacherId;
    private CourseInfoBean courseInfoBean;
    private CourseInfoAdapter courseInfoAdapter;
    private TextView tv_interaction;
    private TextView tv_discuss;
    private RefreshLayout refreshLayout;
    /**
     * Holds the most recent last-click record. It is null until a lookup or report returns, and
     * only a response with non-null data replaces it.
     */
    private CourseLastClick courseLastClick;
    /**
     * Public static value that no code on this screen reads.
     */
    public static int ReuqestCode = 20;
    private int teachingType;
    public String courseId;
    /**
     * Set from the "type" extra, defaulting to 0. Only the value 1 sends the validity check
     * through the packId lookup first.
     */
    public int history = 0;
    private String teachingArrangementId;

    /**
     * This is the same list object handed to the adapter's constructor. SendRequest clears and
     * refills it in place, then calls notifyDataSetChanged.
     */
    private List<CourseInfoBean.DataDTO> courseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        teachId = getIntent().getStringExtra("teachId");
        courseName = getIntent().getStringExtra("courseName");
        classID = getIntent().getStringExtra("classID");
        // When the "teachingType" extra is missing, -1 is passed on to the calendar request.
        teachingType = getIntent().getIntExtra("teachingType", -1);
        termId = getIntent().getStringExtra("termId");
        teacherId = getIntent().getStringExtra("teacherId");
        courseId = getIntent().getStringExtra("courseId");
        teachingArrangementId = getIntent().getStringExtra("teachingArrangementId");

        this.history = getIntent().getIntExtra("type", 0);
        // A null or empty teachId or courseName closes the screen before anything is set up.
        if (UIHelper.isNullForString(teachId) || UIHelper.isNullForString(courseName)) {
            finish();
            return;
        }
        // The screen's title is the course name. The empty strings fill the other two title slots.
        initTitle("", courseName, "");
        listView = findViewById(R.id.lv_course);
        tv_interaction = findViewById(R.id.tv_interaction);
        tv_discuss = findViewById(R.id.tv_discuss);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull to refresh repeats the same pair of requests that onCreate starts.
                if(history == 1){
                    sendgetPackId();
                }else{
                    sendgetValidDate(courseId, teachingArrangementId,"");
                }
                SendRequest(teachId);
            }
        });
        // Load-more is turned off, so only a pull-down refresh starts new requests.
        refreshLayout.setEnableLoadMore(false);
        courseInfoAdapter = new CourseInfoAdapter(this, classID, teacherId, courseList, termId,teachingArrangementId);
        courseInfoAdapter.setCourseClickCallBack(new CourseClickCallBack() {
            @Override
            public void callBck(CourseInfoBean.DataDTO data) {
                // The adapter calls back here when an entry is tapped, which leads to the
                // last-click report.
                addOrUpdateLastClick(data);
            }
        });
        listView.setAdapter(courseInfoAdapter);
        tv_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The discussion screen opens only when UIHelper.isFastClick() returns true;
                // otherwise the tap is ignored.
                if (!UIHelper.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(CourseInfoActivity.this, DiscussActivity.class);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
            }
        });
        tv_interaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseInfoActivity.this, InteractionActivity.class);
                // The schedule id is sent under the key "teachId", not the teachId field.
                intent.putExtra("teachId", teachingArrangementId);
                intent.putExtra("termId", termId);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
            }
        });
        // The validity check and the list load start together, and neither waits for the other.
        if(history == 1){
            sendgetPackId();
        }else {
            sendgetValidDate(courseId, teachingArrangementId,"");
        }
        SendRequest(teachId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("ceshi", "ceshi");
    }

    public void SendRequest(String teachId) {
        // The calendar request is built from teachId, teachingType, teacherId and classID.
        NeuNetworkRequest.getThis().getLearnCalender(teachId, teachingType, teacherId,classID, new MyHttpResponseHandler() {
            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                // Ending the refresh on error as well keeps the header from spinning after a
                // failed load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Logger.i("lr", response);
                courseInfoBean = CacheManager.parserObjectByJson(response, CourseInfoBean.class);
                // The list is cleared before anything is added, so a response with null or empty
                // data leaves the list empty rather than keeping stale entries.
                courseList.clear();
                if (courseInfoBean.getData() != null && courseInfoBean.getData().size() > 0) {
                    courseList.addAll(courseInfoBean.getData());
                }
                courseInfoAdapter.notifyDataSetChanged();

                // The last-click lookup starts only here, after courseList is filled, so the
                // matching loop has entries to search. The teachId is passed as its arrangement-id
                // argument.
                sendLastClickRequest(teachId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取packId
    public void sendgetPackId() {
        NeuNetworkRequest.getThis().getPackId(courseId, teachingArrangementId, new MyHttpResponseHandler() {
            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                PackIdDealBean packIdDealBean = CacheManager.parserObjectByJson(response, PackIdDealBean.class);
                // A null or empty packId is replaced by "" for the validity request.
                if(UIHelper.isNullForString(packIdDealBean.getData())){
                    sendgetValidDate(courseId,teachingArrangementId,"");
                }else{
                    sendgetValidDate(courseId,teachingArrangementId,packIdDealBean.getData());
                }
            }
        });
    }
    //是否过期
    public void sendgetValidDate(String courseId, String teachingArrangementId,String packId) {
        NeuNetworkRequest.getThis().getValidDate(courseId, teachingArrangementId, packId,new MyHttpResponseHandler() {
            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The raw response body is compared as text. A body of exactly "2" sets the global
                // icon state to 2 and posts a NeuPicEvent carrying 2. Any other body, such as "1",
                // resets the state to 0 and posts nothing.
                if(response.equals("2")){
                    AppConfig.NeuIconState = 2;
                    EventBus.getDefault().post(new NeuPicEvent(NeuPicEvent.sendNeuPic, 2));
                }else{
                    AppConfig.NeuIconState = 0;
                }
                Logger.i("lr", response);
            }
        });
    }

    public void sendLastClickRequest(String teachingArrangementId) {
        NeuNetworkRequest.getThis().getLastClick(teachingArrangementId, new MyHttpResponseHandler() {
            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                courseLastClick = CacheManager.parserObjectByJson(response, CourseLastClick.class);
                // A response with null data leaves the selection unchanged.
                if (courseLastClick.getData() != null) {
                    // The entries are scanned by id, and only the first match is used. For
                    // example, if the stored id equals the id of the entry at index 3, the list
                    // jumps to row 3, the adapter shows that entry, and the loop stops.
                    for (int i = 0; i < courseList.size(); i++) {
                        if (courseLastClick.getData().getId().equals(courseList.get(i).getId())) {
                            listView.setSelection(i);
                            courseInfoAdapter.showItem(courseList.get(i));
                            break;
                        }
                    }
                }
            }
        });
    }

    public void addOrUpdateLastClick(CourseInfoBean.DataDTO dataDTO) {
        // Only entries whose define bean is null are reported. Tapping any other entry sends
        // nothing.
        if (dataDTO.getDefineBean() == null) {
            // An empty clickId is sent when there is no earlier record, for instance when the user
            // taps an entry before the lookup has returned.
            String clickId = "";
            if (courseLastClick != null && courseLastClick.getData() != null) {
                clickId = courseLastClick.getData().getClickId();
            }
            NeuNetworkRequest.getThis().addOrUpdateLastClick(teachingArrangementId, dataDTO.getCalendarId(), clickId, dataDTO.getId(), new MyHttpResponseHandler() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    super.onError(call, e, i);
                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    CourseLastClick lastClick = CacheManager.parserObjectByJson(response, CourseLastClick.class);
                    // A response without data keeps the previous record, so the clickId used for
                    // the next report is not lost.
                    if (lastClick.getData() != null) {
                        courseLastClick = lastClick;
                    }
                }
            });
        }
    }
}
