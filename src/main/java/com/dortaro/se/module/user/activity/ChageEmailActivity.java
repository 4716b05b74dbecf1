/*
 * Lets the user replace the email on the account passed in as the "bean" extra. Tapping save runs
 * commit, which strips spaces, checks the address against a pattern, writes it into the bean and
 * sends the whole bean to updSystemUser. On success an EMAILCHANGE OnUpdateUserEvent carries the
 * new address to subscribers and the screen closes. On failure the server's message is shown when
 * it can be parsed, and the screen stays open.
 */
package com.dortaro.se.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnUpdateUserEvent;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ChageEmailActivity extends BaseActivity {

    private TextView tv_save;
    private EditText et_change_email;
    private MineBean mineBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        initTitle("","修改邮箱","");
        // commit writes the new address into this bean and SendRequest sends it, so the caller has
        // to supply it under the "bean" key.
        mineBean = (MineBean) getIntent().getSerializableExtra("bean");
        et_change_email = findViewById(R.id.et_change_email);
        tv_save = findViewById(R.id.tv_save);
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
        String email = et_change_email.getText().toString().trim().replaceAll(" ","");
        if(UIHelper.isNullForString(email)){
            UIHelper.showToast("邮箱不能为空");
            return;
        }
        if (isEmail(email)) {
            mineBean.setEmail(email);
            SendRequest(mineBean);
        } else {
            UIHelper.showToast("邮箱格式不正确");
        }

    }
    public boolean isEmail(String strEmail) {
        if (strEmail != null && !"".equals(strEmail)) {
            String strPattern ="^[a-z0-9A-Z]([-.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(strEmail);
            return m.matches();
        } else {
            return false;
        }
    }


    public void  SendRequest(MineBean mineBean){
        showProgressDialog();
        NeuNetworkRequest.getThis().updSystemUser(mineBean, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UIHelper.showToast("修改成功" );
                // The address is read back from the bean that commit set before sending;
                // UserActivity subscribes to this event to refresh its email row.
                EventBus.getDefault().post(new OnUpdateUserEvent(OnUpdateUserEvent.EMAILCHANGE,mineBean.getEmail()));
                finish();
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The exception message is parsed as JSON, and a toast appears only when that
                // yields a CommonDealBean; otherwise the dialog just closes.
                CommonDealBean commonDealBean =   CacheManager.parserObjectByJson(e.getMessage(),CommonDealBean.class);
                if(commonDealBean != null){
                    UIHelper.showToast(""+commonDealBean.message);
                }
                closeProgressDialog();
            }
        });
    }

}
