/*
 * Lets the logged-in user change their password. A tap on the save view runs commit, which checks
 * the three fields locally and only then calls SendRequest. On a server success the new password
 * is written into the cached LoginBean, a logout event is posted and the screen closes. On failure
 * the server's message is shown.
 */
package com.dortaro.se.module.pwd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.module.login.model.LoginBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ChagePwdActivity extends BaseActivity {
    private TextView tv_save, tv_des;
    private EditText mOldPassWord;
    private EditText mNewPassWord;
    private EditText mCheckNewPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initTitle("", "修改密码", "");

        mOldPassWord = findViewById(R.id.et_resetpassword_oldpassword);
        mNewPassWord = findViewById(R.id.et_resetpassword_newpassword);
        mCheckNewPassWord = findViewById(R.id.et_resetpassword_checknewpassword);
        tv_des = findViewById(R.id.tv_des);
        // This hint describes the same rule that the regex in commit enforces.
        tv_des.setText("密码8-16位，需同时包含大小写字母/数字/符号(仅支持~!@#$%^&*9种英文字符)");

        tv_save = findViewById(R.id.tv_save);
        setClick();
    }

    public void setClick() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 提交数据方法
     */
    public void commit() {
        // Spaces are removed everywhere, not just at the ends, so "Ab cd" is checked as "Abcd" and
        // a field of only spaces counts as empty.
        String oldPwd = mOldPassWord.getText().toString().trim().replaceAll(" ", "");
        String newPwd = mNewPassWord.getText().toString().trim().replaceAll(" ", "");
        String newPwdCheck = mCheckNewPassWord.getText().toString().trim().replaceAll(" ", "");

        // The checks run in this order and stop at the first failure, each with its own toast: old
        // password empty, new password empty, confirmation differs, new password fails the format,
        // new password equals the old one.
        if (!oldPwd.equals("")) {
            if (!newPwd.equals("")) {
                if (newPwdCheck.equals(newPwd)) {
                    // The lookaheads demand at least one lowercase letter, one uppercase letter,
                    // one digit and one of ~!@#$%^&*. The body allows only those characters, 8 to
                    // 16 of them, and matches() tests the whole string. "Abcdef1!" passes;
                    // "abcdef1!" fails for lacking an uppercase letter.
                    if (newPwd.matches("((?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[~!@#$%^&*]))[a-zA-Z0-9~!@#$%^&*]{8,16}$")) {
                        if (oldPwd.equals(newPwd)) {
                            UIHelper.showToast(ChagePwdActivity.this, "不能与旧密码一致");
                        } else {
                            SendRequest(oldPwd, newPwd);
                        }

                    } else {
                        UIHelper.showToast(ChagePwdActivity.this, "密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
                    }


                } else {
                    UIHelper.showToast(ChagePwdActivity.this, "两次输入的密码不一样!");
                }
            } else {
                UIHelper.showToast(ChagePwdActivity.this, "新密码不能为空！");
            }
        } else {
            UIHelper.showToast(ChagePwdActivity.this, "旧密码不能为空");
        }
    }

    /**
     * 发送修改密码请求
     *
     * @param oldPwd
     * @param newPwd
     */
    public void SendRequest(String oldPwd, String newPwd) {
        showProgressDialog();
        // The user id comes from AccountHelper's cached user. The progress dialog is closed in
        // both callbacks.
        NeuNetworkRequest.getThis().getUpdatePwd(AccountHelper.getUser().getUserId(), oldPwd, newPwd, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UIHelper.showToast("修改成功");
                closeProgressDialog();
                // the login screen refills the cached password after a logout
                LoginBean user = AccountHelper.getUser();
                user.setLocalpwd(newPwd);
                AccountHelper.updateUserCache(user);
                // OnBackEvent.loginout sends the student back to log in with the new password.
                EventBus.getDefault().post(new OnBackEvent(OnBackEvent.loginout));
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The exception message is parsed as a CommonDealBean JSON body. If that yields
                // null, no toast is shown here.
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (bean != null) {
                    UIHelper.showToast("" + bean.message);
                }
                closeProgressDialog();
            }
        });
    }


}
