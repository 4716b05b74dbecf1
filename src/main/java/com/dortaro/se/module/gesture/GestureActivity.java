/*
 * Lets a student check in to an attendance session by drawing a pattern on a lock grid. onCreate
 * takes the session from the "mbean" intent extra. When the grid reports a finished pattern,
 * onComplete turns the touched cells into a comma-separated code and hands it, with the session's
 * business id, term id and attendance type, to sendRequest. sendRequest submits the code under a
 * progress dialog. On success, or on server messages saying the session can no longer be joined,
 * it posts OnBackEvent.gestureBack and closes the screen.
 */
package com.dortaro.se.module.gesture;

import android.os.Bundle;

import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.base.GestureDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.module.interaction.bean.InteractionBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class GestureActivity extends BaseActivity {


    private PatternLockerView patternLockerView;
    /**
     * The attendance session chosen on the launching screen. onComplete reads its ids, so the
     * extra must be set before a pattern can be finished.
     */
    private InteractionBean.DataDTO.BusinessListDTO mbean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        initTitle("", "手势考勤", "");
        patternLockerView = findViewById(R.id.pattern_lock_view);
        mbean=(InteractionBean.DataDTO.BusinessListDTO)getIntent().getSerializableExtra("mbean");

        patternLockerView.setEnableSkip(true);
        patternLockerView.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onClear(PatternLockerView patternLockerView) {

            }

            @Override
            public void onChange(PatternLockerView patternLockerView, List<Integer> list) {

            }

            @Override
            public void onComplete(PatternLockerView patternLockerView, List<Integer> list) {
                // Cells come as 0-based indices and are sent 1-based, joined by commas with no
                // trailing comma: [0, 4, 8] becomes cells 1, 5, 9 and signCode "1,5,9". An empty
                // list leaves signCode as "".
                String signCode="";
                for (int i=0;i<list.size();i++){
                    int cell=list.get(i)+1;
                    if(i!=list.size()-1){
                        signCode=signCode+cell+",";
                    }else {
                        signCode=signCode+cell;
                    }
                }
                sendRequest(signCode,mbean.getBusinessId(),mbean.getTermId(),mbean.getAttendanceType());
            }

            @Override
            public void onStart(PatternLockerView patternLockerView) {

            }
        });

    }

    public void sendRequest(String signCode,String businessId,String termId,int attendanceType){
        // The dialog opened here is closed in both the success and the error callback, so either
        // outcome releases it.
        showProgressDialog();
        NeuNetworkRequest.getThis().getStudentBizSave(signCode, businessId, termId, attendanceType, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                GestureDealBean tempbean=CacheManager.parserObjectByJson(response,GestureDealBean.class);
                // Only data == true counts as success. Posting OnBackEvent.gestureBack lets the previous
                // screen react before this one closes. Otherwise the screen stays open for another
                // attempt.
                if(tempbean.data){
                    EventBus.getDefault().post(new OnBackEvent(OnBackEvent.gestureBack));
                    UIHelper.showToast("考勤成功");
                    finish();
                }
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lr",e.getMessage());
                // The error's message text is parsed as a CommonDealBean JSON body. If it does not
                // parse, nothing is shown and only the dialog is closed.
                CommonDealBean tempbean=CacheManager.parserObjectByJson(e.getMessage(),CommonDealBean.class);
                if(tempbean!=null){
                    UIHelper.showToast(""+tempbean.message);
                    // These message fragments mean the session has ended, has timed out, or was
                    // already attended. Retrying cannot help, so the screen closes and notifies
                    // the previous screen just as on success.
                    if (tempbean.message.contains("当前考勤已经结束")||tempbean.message.contains("已经超时结束")||tempbean.message.contains("您已参加")){
                        EventBus.getDefault().post(new OnBackEvent(OnBackEvent.gestureBack));
                        finish();
                    }
                }
                closeProgressDialog();
            }
        });
    }
}
