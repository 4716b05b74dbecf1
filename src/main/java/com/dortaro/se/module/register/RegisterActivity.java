/*
 * Runs the first step of registration: the user enters a phone number, requests an SMS code and
 * picks a password. These are checked locally, and the code is validated with the server before
 * phone, code and password are handed on to RegisterChoiseActivity. Requesting a code first asks
 * the server whether the phone already belongs to a user, and only an unknown number triggers the
 * SMS. After that, a 60-second countdown on m_handler locks the code button. Text watchers keep
 * the submit button's colour in step with whether all three fields are filled.
 */
package com.dortaro.se.module.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.forget.bean.ForgetBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.NetUtil;
import com.dortaro.se.utils.UIHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity {
    private ImageView iv_back, iv_pwd_state;
    private TextView tv_commint, tv_getvercode,tv_des;
    private EditText et_phone,et_vercode,et_pwd;

    /**
     * True shows the password as plain text. It is flipped by each tap on iv_pwd_state.
     */
    private boolean pwdState =  false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initEmptyHead();
        iv_back = findViewById(R.id.iv_back);
        tv_commint = findViewById(R.id.tv_commint);

        et_phone = findViewById(R.id.et_phone);
        et_vercode = findViewById(R.id.et_vercode);
        et_pwd = findViewById(R.id.et_pwd);

        tv_getvercode = findViewById(R.id.tv_getvercode);
        iv_pwd_state = findViewById(R.id.iv_pwd_state);

        tv_des = findViewById(R.id.tv_des);
        tv_des.setText("密码8-16位，需同时包含大小写字母/数字/符号(仅支持~!@#$%^&*9种英文字符)");

        // Registered so that an OnBackEvent with mMethod registFinish can close this screen. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // Each of the three watchers only recolours the submit button and never enables or
        // disables it, so sendSaveRequest still performs every check itself.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                dealBtnCollor();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                dealBtnCollor();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_vercode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                dealBtnCollor();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The values go in as typed, untrimmed, and sendSaveRequest validates them itself.
               sendSaveRequest(et_phone.getText().toString(),et_vercode.getText().toString(),et_pwd.getText().toString());
            }
        });

        tv_getvercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is trimmed here, unlike the values sent by the submit button.
                String phone = et_phone.getText().toString().trim();
                if(UIHelper.isNullForString(phone)){
                    UIHelper.showToast("手机号不能为空");
                    return;
                }
                // Accepts an optional +86, 86 or (+86) prefix followed by 11 digits that start
                // with 13 to 18, or with 191, 198 or 199. "13800000000" and "+8613800000000" pass;
                // "12800000000" does not.
                if (phone.matches("^((\\+?86)|(\\(\\+86\\)))?(13[0123456789][0-9]{8}|14[0123456789][0-9]{8}|15[0123456789][0-9]{8}|16[0123456789][0-9]{8}|17[0123456789][0-9]{8}|18[0123456789][0-9]{8}|19[189][0-9]{8})$")) {
                    // NETWORK_NONE leads to the check-network toast, and no request is made.
                    if (NetUtil.getNetWorkStart(getApplicationContext()) == NetUtil.NETWORK_NONE) {
                        UIHelper.showToast("请检查网络");
                    } else {
                        getSystemUserByMobile(phone, "1");
                    }
                } else {
                    UIHelper.showToast("手机号格式不正确");
                }
            }
        });
        // Called once with false so the password field starts masked and the icon matches.
        setPwdPic(pwdState);
        iv_pwd_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdState = !pwdState;
                setPwdPic(pwdState);
            }
        });
    }
    public void getSystemUserByMobile(String phone, String type) {
        // 能解析出用户信息说明手机号已注册，否则发送验证码
        NeuNetworkRequest.getThis().getSystemUserByMobile(phone, type, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.i("lr","1");
                // A failed lookup shows the exception's text, and no SMS is sent.
                UIHelper.showToast("" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // Any response that does not parse into a ForgetBean is treated as an unregistered
                // number.
                ForgetBean mBean = CacheManager.parserObjectByJson(response, ForgetBean.class);

                if (mBean != null) {
                    UIHelper.showToast("该手机号已注册，请更换新手机号注册");
                } else {
                    sendSmsReuqest(phone);
                }
            }
        });

    }
    /**
     * Switching between the visible-password and password input variations shows or masks the
     * text, and the icon is swapped to match.
     */
    public void setPwdPic(boolean state) {
        if (state) {
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            PicManager.LoadLocalResourceImage(RegisterActivity.this, R.drawable.icon_login_pw_show, iv_pwd_state);
        } else {
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            PicManager.LoadLocalResourceImage(RegisterActivity.this, R.drawable.icon_login_pw_hide, iv_pwd_state);
        }
    }

    public void sendSmsReuqest(String phone) {
        NeuNetworkRequest.getThis().getSendSms(phone, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                CommonDealBean bean = CacheManager.parserObjectByJson(response, CommonDealBean.class);
                // Success here is read from bean.success, whereas code validation in
                // sendSaveRequest compares bean.flag with "success".
                if (bean != null && bean.success) {
                    // A delay of 0 runs the first tick at once, so the button reads 59
                    // immediately. A countdown already running from an earlier tap is replaced.
                    m_handler.removeCallbacks(timeTask);
                    m_handler.postDelayed(timeTask, 0);
                    UIHelper.showToast("请注意查收");
                } else {
                    UIHelper.showToast("暂时无法发送短信请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                UIHelper.showToast("获取验证码失败请稍后再试");
                super.onError(call, e, id);
            }
        });
    }
    /**
     * 验证码倒计时 60S
     */
    private int mStime = 60;
    Runnable timeTask = new Runnable() {

        @Override
        public void run() {
            // Each tick decrements before testing. The first tick shows 59 and the 59th shows 1.
            // The 60th reaches 0, restores the label, makes the button clickable and resets mStime
            // to 60 for the next request, so the button stays locked for about 59 seconds.
            mStime--;
            if (mStime <= 0) {
                // Clears any tick still queued; since nothing new is posted, the countdown stops
                // here.
                m_handler.removeCallbacks(timeTask);
                tv_getvercode.setText("获取验证码");
                tv_getvercode.setClickable(true);
                mStime = 60;
            } else {
                tv_getvercode.setText(mStime + "秒后重新获取");
                // Blocks taps on tv_getvercode while counting, so no new code request can start
                // from it until the count ends.
                tv_getvercode.setClickable(false);
                // Reposting itself with a 1000 ms delay gives one tick per second.
                m_handler.postDelayed(this, 1000);
            }
        }
    };

    public void sendSaveRequest(String phone, String smsCode, String pwd) {
        // The checks run in order and stop at the first failure: phone or password empty, SMS code
        // empty, password length outside 8 to 16, phone format, then missing uppercase, lowercase
        // or digit, each with its own toast.
        if(UIHelper.isNullForString(phone) || UIHelper.isNullForString(pwd)){
            UIHelper.showToast("请填写完整信息");
            return;
        }
        if(!UIHelper.isNullForString(smsCode)) {
            if(pwd.length()>=8 && pwd.length()<=16){
                if (!phone.matches("^((\\+?86)|(\\(\\+86\\)))?(13[0123456789][0-9]{8}|14[0123456789][0-9]{8}|15[0123456789][0-9]{8}|16[0123456789][0-9]{8}|17[0123456789][0-9]{8}|18[0123456789][0-9]{8}|19[189][0-9]{8})$")) {
                    UIHelper.showToast("手机格式不正确");
                    return;
                }else if(!pwd.matches(".*[A-Z].*")){
                    UIHelper.showToast("不含大写字母");
                    return;
                }else if(!pwd.matches(".*[a-z].*")){
                    UIHelper.showToast("不含小写字母");
                    return;
                }else if(!pwd.matches(".*[0-9].*")){
                    UIHelper.showToast("不含数字");
                    return;
                }
                // Only logs the result of the same pattern tested on the next line; it changes
                // nothing.
                Logger.i("lr",Pattern.matches("((?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[~!@#$%^&*]))[a-zA-Z0-9~!@#$%^&*]{8,16}$",pwd)+"");
                // The full rule also needs one of ~!@#$%^&* and forbids other characters, which
                // the earlier checks do not cover. "Abcdefg1" passes them all and is rejected only
                // here.
                if(!pwd.matches("((?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[~!@#$%^&*]))[a-zA-Z0-9~!@#$%^&*]{8,16}$")){
                    UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
                    return;
                }
                showProgressDialog();
                NeuNetworkRequest.getThis().getValidSms(phone, smsCode, new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        CommonDealBean bean = CacheManager.parserObjectByJson(response, CommonDealBean.class);

                        // Validation counts as passed only when flag equals "success". A null
                        // parse or any other flag gives the wrong-or-expired-code toast.
                        if (bean != null && "success".equals(bean.flag)) {

                            Intent choiseIntent = new Intent(RegisterActivity.this, RegisterChoiseActivity.class);
                            choiseIntent.putExtra("phone", phone);
                            choiseIntent.putExtra("smsCode", smsCode);
                            choiseIntent.putExtra("pwd", pwd);
                            // This screen stays open behind the next step. It is closed by
                            // OnBackEvent.registFinish.
                            startActivity(choiseIntent);
                        } else {
                            UIHelper.showToast("验证码错误或过期");
                        }

                        // Runs after either outcome of the response, and onError closes the dialog
                        // too, so it does not outlive the request.
                        closeProgressDialog();

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        closeProgressDialog();
                    }
                });
            }else{
                UIHelper.showToast("密码长度不正确");
            }

        } else {
            UIHelper.showToast("请填写验证码");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it, the bus would keep a reference to
        // the finished screen and still deliver events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnBackEvent event) {
        // Other OnBackEvent methods, such as loginout, are ignored here.
        if (event.mMethod == OnBackEvent.registFinish) {
            finish();
        }
    }

    /**
     * Uses the grey background when any of the three trimmed fields is empty and the normal login
     * style once all hold text; only the look changes.
     */
    public void dealBtnCollor(){
        if(UIHelper.isNullForString(et_phone.getText().toString().trim()) ||
                UIHelper.isNullForString(et_pwd.getText().toString().trim()) ||
                UIHelper.isNullForString(et_vercode.getText().toString().trim())){
            tv_commint.setBackgroundResource(R.drawable.shape_btn_user_login_grey);
        }else{
            tv_commint.setBackgroundResource(R.drawable.shape_btn_user_login);

        }
    }
}
