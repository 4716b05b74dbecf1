/*
 * Screen for writing and sending one barrage (bullet comment) message. It needs a BarrageReuqest
 * passed in the intent under bean, which supplies the ids for the status and config requests made
 * on start. The click handler puts the typed text into that same object and sends it. On success
 * the screen closes and posts OnBackEvent.barrageBack on EventBus. The error handlers of all three
 * requests close the activity's progress dialog.
 */
package com.dortaro.se.module.barrage;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.module.barrage.bean.BarrageReuqest;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.EmojiInputFilter;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BarrageActivity extends BaseActivity {

    private EditText et_content;
    private TextView tv_cummit;
    private TextView tv_num;
    private BarrageReuqest reuqestParam;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_barrage);
        initTitle("","弹幕","");
        et_content=findViewById(R.id.et_content);
        tv_cummit=findViewById(R.id.tv_cummit);
        tv_num=findViewById(R.id.tv_num);
        // The counter starts at zero, and its limit of 20 matches the LengthFilter below.
        tv_num.setText(0 + "/20");
        // Input passes through EmojiInputFilter and is capped at 20 characters by LengthFilter.
        et_content.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(20)});
        reuqestParam= (BarrageReuqest) getIntent().getSerializableExtra("bean");
        // Without the request bean the screen closes before any listener or request is set up,
        // since both the send handler and getBarrageStateConf read reuqestParam.
        if (reuqestParam==null){
            finish();
            return;
        }
        tv_cummit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when UIHelper.isNullForString rejects the text, and the text is sent
                // untrimmed.
                if (!UIHelper.isNullForString(et_content.getText().toString())){
                    //发送弹幕
                    reuqestParam.setBarrageContent(et_content.getText().toString());
                    SendAddBarrage(reuqestParam);
                }else {
                    //内容不能为空
                    UIHelper.showToast("内容不能为空");
                }

            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed length, so ab followed by two spaces shows 2/20 although four
                // characters are entered.
                tv_num.setText(et_content.getText().toString().trim().length() + "/20");
            }
        });
        getBarrageState();
        getBarrageStateConf();
    }

    public void SendAddBarrage(BarrageReuqest reuqest) {
        // The dialog opened here is closed on both response and error.
        showProgressDialog();
        NeuNetworkRequest.getThis().addBarrage(reuqest, new MyHttpResponseHandler() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                UIHelper.showToast("发送弹幕成功");
                // Finishes first, then posts barrageBack so EventBus subscribers learn the send
                // succeeded.
                finish();
                EventBus.getDefault().post(new OnBackEvent(OnBackEvent.barrageBack));

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the error is only logged and the dialog closed; the screen stays open
                // and the typed text is kept.
                super.onError(call, e, id);
                Logger.i("lrcourse", e.toString());
                closeProgressDialog();
            }
        });
    }
    public void getBarrageState() {
        NeuNetworkRequest.getThis().getBarrageState(new MyHttpResponseHandler() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The status response is only logged, and nothing on screen depends on it.
                Logger.i("lr",response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lrcourse", e.toString());
                closeProgressDialog();
            }
        });
    }
    public void getBarrageStateConf() {
        // Queries config with the arrangement, course and class ids from the request bean; beyond
        // the handler's base class, the response goes unused.
        NeuNetworkRequest.getThis().getBarrageStateConf(reuqestParam.getArrangementId(),reuqestParam.getCourseId(),reuqestParam.getClassId(),new MyHttpResponseHandler() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lrcourse", e.toString());
                closeProgressDialog();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving; the focus check is needed because the window token
        // comes from the focused view.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
