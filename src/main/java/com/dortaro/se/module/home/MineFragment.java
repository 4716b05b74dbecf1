/*
 * Shows the signed-in user's profile header with entries for changing the password, opening
 * account details and scanning a login QR code. initView registers with EventBus so that
 * onMessageEvent can keep the loaded MineBean in step with edits made on other screens. onDestroy
 * unregisters it. initData fetches the user through SendRequest and fills in the name, number and
 * avatar. A scan comes back to onActivityResult under request code 11, and a usable code goes to
 * SendQrLoginRequest, which opens QRLoginActivity on success.
 */
package com.dortaro.se.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseFragment;
import com.dortaro.se.event.OnUpdateUserEvent;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.module.home.bean.QrLoginBean;
import com.dortaro.se.module.pwd.activity.ChagePwdActivity;
import com.dortaro.se.module.user.activity.UserActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.HeadPicUtils;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

    private ImageView iv_mine_bg;
    private LinearLayout ll_pwd;
    private LinearLayout ll_account;
    private LinearLayout ll_scan;
    private ImageView iv_head;
    TextView tv_head_name;
    TextView tv_name;
    TextView tv_number;
    /**
     * Null until getCurrentUser returns a parseable body. UserActivity receives it under the key
     * "bean", and onMessageEvent changes it in place.
     */
    private MineBean mbean;

    @Override
    public void initView() {
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.initView();
        iv_mine_bg=view.findViewById(R.id.iv_mine_bg);
        ll_pwd=view.findViewById(R.id.ll_pwd);
        ll_account=view.findViewById(R.id.ll_account);
        ll_scan=view.findViewById(R.id.ll_scan);
        iv_head=view.findViewById(R.id.iv_head);
        tv_head_name=view.findViewById(R.id.tv_head_name);
        tv_name=view.findViewById(R.id.tv_name);
        tv_number=view.findViewById(R.id.tv_number);
        PicManager.LoadLocalResourceImage(getContext(), R.drawable.bg_profile,iv_mine_bg);

        ll_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ChagePwdActivity.class);
            }
        });
        ll_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // If the profile has not loaded yet, this puts null into the bundle.
                bundle.putSerializable("bean",mbean);
                openActivity(UserActivity.class,bundle);
            }
        });
        ll_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                // Request code 11 is the value onActivityResult checks to recognise this scan.
                startActivityForResult(intent, 11);
            }
        });
    }
    @Override
    public void initData() {
        super.initData();
        SendRequest();
    }

    public void SendRequest(){
        showProgressDialog();
        NeuNetworkRequest.getThis().getCurrentUser(AccountHelper.getUser().getUserId(), new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                mbean=CacheManager.parserObjectByJson(response,MineBean.class);
                if(mbean!=null){
                    tv_name.setText(""+mbean.getRealName());
                    tv_number.setText(""+mbean.getSysCode());
                    // With no avatar, a built-in head drawable is shown with the first character
                    // of the real name over it. The name is sliced only when it is not empty.
                    if(UIHelper.isNullForString(mbean.getAvatar())){
                        PicManager.LoadLocalResourceImage(mContext, HeadPicUtils.getResource(4),iv_head);
                        if (!UIHelper.isNullForString(mbean.getRealName())){
                            String firstChar=mbean.getRealName().substring(0, 1);
                            tv_head_name.setText(firstChar);}
                    }
                    else {
                        // With an avatar, the name overlay is blanked and the image is loaded from
                        // the returned path.
                        tv_head_name.setText(""+"");
                        PicManager.LoadPathHeadNormalImage(mContext,mbean.getAvatar(),iv_head);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lrcourse",e.toString());
                closeProgressDialog();
            }
        });
    }

    public void LoadData(String Var) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            //处理扫描结果
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // A result_type of 1 carries the decoded text and 2 means decoding failed. Other
                // values are ignored. The text must parse as a QrLoginBean with a non-empty
                // qrCode, otherwise a toast says the code does not belong to this system.
                if (bundle.getInt("result_type") == 1) {
                    QrLoginBean bean=CacheManager.parserObjectByJson(bundle.getString("result_string"),QrLoginBean.class);
                    if(bean==null|| UIHelper.isNullForString(bean.getQrCode())){
                        UIHelper.showToast("不是本系统的二维码");
                    }
                    else {
                        SendQrLoginRequest(bean.getQrCode());
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    UIHelper.showToast("解析二维码失败");
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnUpdateUserEvent event) {
        // Method 1 updates the email, 2 the avatar and 3 the mobile number, all on the loaded
        // mbean. Only the avatar change redraws anything. Before mbean has loaded there is
        // nothing to update.
        if (mbean == null) {
            return;
        }
        switch (event.mMethod)
        {
            case OnUpdateUserEvent.EMAILCHANGE:
                mbean.setEmail(""+event.data);
                break;
            case OnUpdateUserEvent.HEADCHANGE:
                mbean.setAvatar(""+event.data);
                // The stored avatar value is a path, which getRealPathUrl turns into a full URL.
                // The name overlay is hidden because a real picture is now shown.
                PicManager.LoadHeadImage(mContext, NetWorkToolsClient.getRealPathUrl(mbean.getAvatar()),iv_head);
                tv_head_name.setVisibility(View.GONE);
                break;
            case OnUpdateUserEvent.PHONECHANGE:
                mbean.setMobile(""+event.data);
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Sends the scanned code with type "1". A successful response, whose body is not read, opens
     * QRLoginActivity with the code under "qrCode". An error only logs and closes the dialog.
     */
    public void SendQrLoginRequest(String string){
        showProgressDialog();
        NeuNetworkRequest.getThis().getSystemUserByToken(string, "1", new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                Intent intent=new Intent(getContext(),QRLoginActivity.class);
                intent.putExtra("qrCode",string);
                startActivity(intent);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lrcourse",e.toString());
                closeProgressDialog();
            }
        });
    }
}
