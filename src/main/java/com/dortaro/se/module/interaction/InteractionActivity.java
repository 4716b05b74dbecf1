/*
 * Lists a student's classroom interactions for one teaching arrangement and term, and opens the
 * one the student picks. The list is loaded through sendRequest on create, on pull-to-refresh,
 * after an attendance or quick-answer submission, and when an OnBackEvent arrives from the
 * gesture, vote or barrage screens. Adapter callbacks store the tapped item in tempBean and call
 * sendRequest with its business id and a type code, so the item is checked against fresh server
 * data before its screen opens. Quick answers skip that check and go through sendAnswerRequest. A
 * QR scan comes back through onActivityResult, which posts the result with sendQRRequest.
 */
package com.dortaro.se.module.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.base.GestureDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.module.barrage.BarrageActivity;
import com.dortaro.se.module.barrage.bean.BarrageReuqest;
import com.dortaro.se.module.gesture.GestureActivity;
import com.dortaro.se.module.interaction.adapter.InteractionAdapter;
import com.dortaro.se.module.interaction.bean.InteractionBean;
import com.dortaro.se.module.interaction.inter.InteractionCallBack;
import com.dortaro.se.module.vote.VoteActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.orhanobut.dialogplus.DialogPlus;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InteractionActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    /**
     * This is the same list object handed to InteractionAdapter, so every reload clears and
     * refills it in place and then calls notifyDataSetChanged. Assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<InteractionBean.DataDTO.BusinessListDTO> mBusinessList = new ArrayList<>();
    private InteractionAdapter interactionAdapter;
    private InteractionBean interactionBean;
    private String mteachingArrangementId, mtermId, courseId;
    /**
     * Holds the item whose action waits on the check in sendRequest. The response handler and
     * onActivityResult read its ids, so it must be set before sendRequest is called with QR_CODE,
     * GESTURE, VOTE or BARRGE.
     */
    private InteractionBean.DataDTO.BusinessListDTO tempBean;

    /**
     * These are the action codes passed as sendRequest's type. The reload calls pass -1 with an
     * empty business id, and -1 matches none of them.
     */
    private final int QR_CODE = 1, ANSWER = 2, VOTE = 3, BARRGE = 4, GESTURE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction);
        mteachingArrangementId = getIntent().getStringExtra("teachId");
        mtermId = getIntent().getStringExtra("termId");
        courseId = getIntent().getStringExtra("courseId");
        ListView mListView = findViewById(R.id.lv_interaction);
        initTitle("", "课堂互动", "");
        EventBus.getDefault().register(this);
        // Every callback except AnswerCallBack goes through sendRequest with the tapped business
        // id, so the action only goes ahead if the server still lists that business.
        interactionAdapter = new InteractionAdapter(InteractionActivity.this, mBusinessList, courseId, new InteractionCallBack() {
            @Override
            public void QRcodeCallBack(InteractionBean.DataDTO.BusinessListDTO bean) {
                tempBean = bean;
                sendRequest(mteachingArrangementId, mtermId, bean.getBusinessId(), QR_CODE);

            }

            @Override
            public void AnswerCallBack(InteractionBean.DataDTO.BusinessListDTO bean, DialogPlus mDialog) {
                // A quick answer is sent directly without the check. The dialog is passed on so
                // the answer request can dismiss it.
                sendAnswerRequest(bean.getBusinessId(), bean.getTeachClassId(), bean.getTermId(), mDialog);
            }

            @Override
            public void GestureCallBack(InteractionBean.DataDTO.BusinessListDTO bean) {
                tempBean = bean;
                sendRequest(mteachingArrangementId, mtermId, bean.getBusinessId(), GESTURE);
            }

            @Override
            public void VoteCallBack(InteractionBean.DataDTO.BusinessListDTO bean) {
                tempBean = bean;
                sendRequest(mteachingArrangementId, mtermId, bean.getBusinessId(), VOTE);
            }

            @Override
            public void BarrgeCallBack(InteractionBean.DataDTO.BusinessListDTO bean) {
                tempBean = bean;
                sendRequest(mteachingArrangementId, mtermId, bean.getBusinessId(), BARRGE);
            }


        });
        mListView.setAdapter(interactionAdapter);
        View footView = View.inflate(this, R.layout.empty_footer, null);
        mListView.addFooterView(footView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                sendRequest(mteachingArrangementId, mtermId, "", -1);
            }
        });
        // Only pull-to-refresh is wired, since every reload replaces the whole list.
        refreshLayout.setEnableLoadMore(false);
        sendRequest(mteachingArrangementId, mtermId, "", -1);
    }

    /**
     * Fetches the interaction list and then either reloads it or checks one business. With an
     * empty checkBusinessId the list is rebuilt. Otherwise the fresh response decides whether the
     * item named by checkBusinessId is still listed, and type then picks which screen to open for
     * tempBean. The progress dialog shown here is closed in both callbacks.
     */
    public void sendRequest(String teachingArrangementId, String termId, final String checkBusinessId, final int type) {
        showProgressDialog();
        NeuNetworkRequest.getThis().getMobileInteractList(teachingArrangementId, termId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                if (!UIHelper.isNullForString(checkBusinessId)) {
                    InteractionBean responseBean = CacheManager.parserObjectByJson(response, InteractionBean.class);
                    // The fresh items are built into a separate list, so the shown list stays
                    // untouched unless the business turns out to be over.
                    List<InteractionBean.DataDTO.BusinessListDTO> mListTemp = new ArrayList<>();
                    if (responseBean != null && !UIHelper.isNullForList(responseBean.getData())) {
                        for (int i = 0; i < responseBean.getData().size(); i++) {
                            if (!UIHelper.isNullForList(responseBean.getData().get(i).getBusinessList())) {
                                // The first item of each non-empty group is flagged as a title and
                                // carries the group's calendar name, which marks where each group
                                // starts in the flat list. For example, groups with 3, 0 and 2
                                // items give a 5-item list whose items 0 and 3 are flagged, and
                                // the empty group adds nothing.
                                responseBean.getData().get(i).getBusinessList().get(0).setTitlestate(true);
                                responseBean.getData().get(i).getBusinessList().get(0).setMtitleDes(responseBean.getData().get(i).getCalendarName());
                                mListTemp.addAll(responseBean.getData().get(i).getBusinessList());
                            }
                        }
                    }

                    // The checked business is over when it no longer appears in the fresh list
                    boolean checkstate = true;
                    for (InteractionBean.DataDTO.BusinessListDTO bean : mListTemp) {
                        if (bean.getBusinessId().equals(checkBusinessId)) {
                            checkstate = false;
                            break;
                        }
                    }
                    if (checkstate) {
                        // The old list is searched for the name, not the fresh one, because the
                        // ended business is exactly the one missing from the new response.
                        for (InteractionBean.DataDTO.BusinessListDTO bean : mBusinessList) {
                            if (bean.getBusinessId().equals(checkBusinessId)) {
                                UIHelper.showToast(bean.getResourseNameByType() + "已经结束");
                                break;
                            }
                        }
                        // The shown list is replaced with the fresh one only when the business has
                        // ended. While it is still active the list stays as it was and the action
                        // screen opens.
                        interactionBean = responseBean;
                        mBusinessList.clear();
                        mBusinessList.addAll(mListTemp);
                        interactionAdapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
                        closeProgressDialog();
                    } else {
                        if (type == QR_CODE) {
                            Intent intent = new Intent(InteractionActivity.this, CaptureActivity.class);
                            // Request code 11 is the one onActivityResult checks for the scan
                            // result.
                            startActivityForResult(intent, 11);
                        } else if (type == GESTURE) {
                            Intent mIntent = new Intent(InteractionActivity.this, GestureActivity.class);
                            mIntent.putExtra("mbean", tempBean);
                            startActivity(mIntent);
                        } else if (type == VOTE) {
                            Intent mIntent = new Intent(InteractionActivity.this, VoteActivity.class);
                            // VoteActivity gets the business id as the vote instance id, plus the
                            // course id this screen received from its own intent.
                            mIntent.putExtra("termId", tempBean.getTermId());
                            mIntent.putExtra("voteInstanceId", tempBean.getBusinessId());
                            mIntent.putExtra("teachClassId", tempBean.getTeachClassId());
                            mIntent.putExtra("courseId", courseId);
                            mIntent.putExtra("isAnonymous", tempBean.getIsAnonymous());
                            startActivity(mIntent);
                        } else if (type == BARRGE) {

                            Intent mIntent = new Intent(InteractionActivity.this, BarrageActivity.class);
                            // BarrageActivity receives its parameters as one BarrageReuqest bean.
                            // The course id field is filled from the item's calendar id, and the
                            // sender comes from the logged-in user.
                            BarrageReuqest request = new BarrageReuqest();
                            request.setArrangementId(tempBean.getTeachingArrangementId());
                            request.setBarrageType(1);
                            request.setClassId(tempBean.getTeachClassId());
                            request.setCollegeId(AppConfig.getCollegeCode());
                            request.setCourseId(tempBean.getCalendarId());
                            request.setSendUserId(AccountHelper.getUser().getUserId());
                            mIntent.putExtra("bean", request);
                            startActivity(mIntent);
                        }
                    }
                } else {
                    // On a plain reload the list is cleared before parsing, so a null or empty
                    // result leaves the screen with no items rather than stale ones.
                    mBusinessList.clear();
                    interactionBean = CacheManager.parserObjectByJson(response, InteractionBean.class);
                    if (interactionBean != null && !UIHelper.isNullForList(interactionBean.getData())) {
                        for (int i = 0; i < interactionBean.getData().size(); i++) {
                            if (!UIHelper.isNullForList(interactionBean.getData().get(i).getBusinessList())) {
                                interactionBean.getData().get(i).getBusinessList().get(0).setTitlestate(true);
                                interactionBean.getData().get(i).getBusinessList().get(0).setMtitleDes(interactionBean.getData().get(i).getCalendarName());
                                mBusinessList.addAll(interactionBean.getData().get(i).getBusinessList());
                            }
                        }
                    }

                    interactionAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                }
                // The dialog is closed on every response path. In the check branch the refresh
                // header is only finished when the business has ended.
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lr", e.getMessage());
                // The error text is parsed as a CommonDealBean, and its message is shown as a
                // toast only when that parse gives an object.
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (bean != null) {
                    UIHelper.showToast("" + bean.message);
                }
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                sendQRRequest(bundle.getString("result_string"), tempBean.getBusinessId(), tempBean.getTermId(), tempBean.getAttendanceType());
            } else if (bundle.getInt("result_type") == 2) {
                UIHelper.showToast("解析二维码失败");
            }
        }
    }

    /**
     * Submits scanned attendance content. The response is parsed as a GestureDealBean, and only a
     * true data flag shows success and reloads the list. An error also reloads the list, so the
     * list follows the server's state either way.
     */
    public void sendQRRequest(final String qrContent, final String businessId, final String termId, final int attendanceType) {
        showProgressDialog();
        NeuNetworkRequest.getThis().getStudentBizSave(qrContent, businessId, termId, attendanceType, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                GestureDealBean gestureDealBean = CacheManager.parserObjectByJson(response, GestureDealBean.class);
                if (gestureDealBean.data) {
                    UIHelper.showToast("考勤成功");
                    sendRequest(mteachingArrangementId, mtermId, "", -1);
                }
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lr", e.getMessage());
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (bean != null) {
                    UIHelper.showToast("" + bean.message);
                }
                sendRequest(mteachingArrangementId, mtermId, "", -1);
                closeProgressDialog();
            }
        });
    }

    /**
     * Submits a quick answer for the business shown in the open dialog. On a true data flag the
     * dialog closes and the list reloads. On an error both also happen, after any server message
     * is shown, while a false flag leaves the dialog open.
     */
    public void sendAnswerRequest(String businessId, String teachClassId, String termId, final DialogPlus dialogPlus) {
        showProgressDialog();
        NeuNetworkRequest.getThis().getstudentAnswerBiz(businessId, teachClassId, termId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                GestureDealBean gestureDealBean = CacheManager.parserObjectByJson(response, GestureDealBean.class);
                if (gestureDealBean.data) {
                    UIHelper.showToast("成功抢答");
                    dialogPlus.dismiss();
                    sendRequest(mteachingArrangementId, mtermId, "", -1);
                }
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lr", e.getMessage());
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (bean != null) {
                    UIHelper.showToast("" + bean.message);
                }
                sendRequest(mteachingArrangementId, mtermId, "", -1);
                dialogPlus.dismiss();
                closeProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it calls sendRequest, which shows a dialog and later updates
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnBackEvent event) {
        // Returns from the gesture, vote and barrage screens all reload the list. Other values are ignored.
        switch (event.mMethod) {
            case OnBackEvent.gestureBack:
                sendRequest(mteachingArrangementId, mtermId, "", -1);
                break;
            case OnBackEvent.voteBack:
                sendRequest(mteachingArrangementId, mtermId, "", -1);
                break;
            case OnBackEvent.barrageBack:
                sendRequest(mteachingArrangementId, mtermId, "", -1);
                break;
        }
    }
}
