/*
 * Lets the user move the account to a new phone number in two stages. The get-code button checks
 * the number's format, checks that it differs from the current one, and looks it up on the server.
 * Only an unregistered number gets an SMS, after which a 60 second countdown blocks new requests.
 * Save checks both fields, verifies the code with getValidSms, and only on a "success" flag writes
 * the number into the bean and sends it to updSystemUser. Success posts a PHONECHANGE event and
 * closes the screen.
 */
package com.dortaro.se.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnUpdateUserEvent;
import com.dortaro.se.module.forget.bean.ForgetBean;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ChagePhoneActivity extends BaseActivity {

    /**
     * et_change_email is the phone number input here; tv_getvercode both requests a code and shows
     * the countdown text.
     */
    private TextView tv_save,tv_getvercode;
    private EditText et_change_email,et_vercode;
    private MineBean mineBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initTitle("","修改手机号","");
        mineBean = (MineBean) getIntent().getSerializableExtra("bean");
        et_change_email = findViewById(R.id.et_change_email);
        et_vercode = findViewById(R.id.et_vercode);
        tv_save = findViewById(R.id.tv_save);
        tv_getvercode = findViewById(R.id.tv_getvercode);
        tv_getvercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_change_email.getText().toString().trim();
                if (isPhone(phone)) {
                    // Asking for a code for the number already on the account is refused before
                    // any request is made.
                    if(!phone.equals(mineBean.getMobile())){
                        getSystemUserByMobile(phone,AppConfig.getCollegeCode());
                    }else {
                        UIHelper.showToast("不能使用相同手机号");
                    }
                } else {
                    UIHelper.showToast("手机格式不正确");
                }
            }
        });
        setClick();
    }

    public void setClick() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void commit(){
        String phone = et_change_email.getText().toString().trim().replaceAll(" ","");
        String  vercode= et_vercode.getText().toString();
        // Both fields must be non-empty and the number must match isPhone. A number equal to the
        // current mobile sends nothing and shows no message.
        if(UIHelper.isNullForString(phone)){
            UIHelper.showToast("手机号不能为空");
            return;
        }

        if(UIHelper.isNullForString(vercode)){
            UIHelper.showToast("验证码不能为空");
            return;
        }


        if (isPhone(phone)) {

            if(!phone.equals(mineBean.getMobile())){
                // The code is checked with the server first; the profile update only follows
                // inside sendValidRequest's success branch.
                sendValidRequest(phone,vercode);
            }

        } else {
            UIHelper.showToast("手机格式不正确");
        }

    }

    // Seconds left before a new verification code can be requested
    private int mStime = 60;
    /**
     * Each run lowers mStime by one and reposts itself a second later. The first run after a sent
     * SMS shows 59, and about 59 seconds later the count hits 0 and the button is restored.
     */
    Runnable timeTask = new Runnable(){
        @Override
        public void run () {

            mStime--;
            if(mStime <= 0) {
            m_handler.removeCallbacks(timeTask);
                // Resetting to 60 makes the next sent SMS start a full countdown.
                mStime = 60;

                tv_getvercode.setText("获取验证码");
                tv_getvercode.setClickable(true);
            } else {
                tv_getvercode.setText(mStime + "秒后重新获取");
                // Making the label unclickable during the countdown keeps repeated taps from
                // asking for another code.
                tv_getvercode.setClickable(false);
                m_handler.postDelayed(timeTask, 1000);
            }
        }
    };

    public boolean isPhone(String phone) {
        if (phone != null && !"".equals(phone)) {
             // An optional "86", "+86" or "(+86)" prefix is followed by 11 digits: 13 to 18 then
             // any digit, or 19 then 1, 8 or 9. So "+8613812345678" matches and "19212345678" does
             // not.
             String strPattern = "^((\\+?86)|(\\(\\+86\\)))?(13[0123456789][0-9]{8}|14[0123456789][0-9]{8}|15[0123456789][0-9]{8}|16[0123456789][0-9]{8}|17[0123456789][0-9]{8}|18[0123456789][0-9]{8}|19[189][0-9]{8})$";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(phone);
            return m.matches();
        } else {
            return false;
        }
    }


    public void sendValidRequest(final String phone, String vercode){
        showProgressDialog();
        NeuNetworkRequest.getThis().getValidSms(phone,vercode, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                CommonDealBean commonDealBean =CacheManager.parserObjectByJson(response,CommonDealBean.class);
                // Only the exact flag "success" counts as a valid code; any other flag shows the
                // wrong-code toast.
                if("success".equals(commonDealBean.flag)){
                  // The new mobile is written into the bean only after the code is accepted, then
                  // the whole bean goes to updSystemUser.
                  mineBean.setMobile(phone);
                  SendRequest(mineBean);
                }else {
                    UIHelper.showToast("验证码错误");
                }
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressDialog();
            }
        });
    }

    public void  SendRequest(MineBean mineBean){
        showProgressDialog();
        NeuNetworkRequest.getThis().updSystemUser(mineBean, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UIHelper.showToast("修改成功" );
                // UserActivity listens for this event and shows the new number from its data.
                EventBus.getDefault().post(new OnUpdateUserEvent(OnUpdateUserEvent.PHONECHANGE,mineBean.getMobile()));
                finish();
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // As with email updates, the exception message is parsed as JSON and its message
                // shown only when parsing gives a bean.
                CommonDealBean commonDealBean =   CacheManager.parserObjectByJson(e.getMessage(),CommonDealBean.class);
                if(commonDealBean != null){
                    UIHelper.showToast(""+commonDealBean.message);
                }
                closeProgressDialog();
            }
        });
    }

    public void sendSmsReuqest(String phone){
        showProgressDialog();
        NeuNetworkRequest.getThis().getSendSms(phone,new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                CommonDealBean commonDealBean =   CacheManager.parserObjectByJson(response,CommonDealBean.class);
                // This checks the success field, unlike sendValidRequest which checks flag. A zero
                // delay starts the countdown on the next handler turn.
                if(commonDealBean.success){
                    m_handler.postDelayed(timeTask,0);
                    UIHelper.showToast("请注意查收");

                }else {
                    UIHelper.showToast("暂时无法发送短信请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The toast is shown before the base handler runs; no progress dialog is closed
                // here.
                UIHelper.showToast("获取验证码失败请稍后再试");
                super.onError(call, e, id);
            }
        });
    }


    /**
     * No progress dialog is shown for this lookup; a failed lookup says that no code was sent.
     */
    public void getSystemUserByMobile(final String phone, String collegeCode){
        NeuNetworkRequest.getThis().getSystemUserByMobile(phone,collegeCode, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                UIHelper.showToast("获取验证码失败请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                // A parsed ForgetBean means an account already uses this number. Only a null parse
                // result leads to sending the SMS.
                ForgetBean forgetBean =  CacheManager.parserObjectByJson(response,ForgetBean.class);
                if(forgetBean != null) {
                    UIHelper.showToast("手机号已被注册");
                }else {
                    sendSmsReuqest(phone);
                }
            }
        });
    }
}
