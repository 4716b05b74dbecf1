/*
 * Shows the account settings for the user passed in as the "bean" extra: name, phone, email,
 * school code, school and avatar. Phone and email rows open the two edit screens with the same
 * bean, and their changes come back through OnUpdateUserEvent, which this screen subscribes to on
 * the main thread. The avatar row opens a one-image gallery picker; the chosen file is uploaded by
 * NeuPicUploadPicUtil, the returned path is stored in the bean and sent with updSystemUser. Logout
 * posts an OnBackEvent and closes the screen.
 */
package com.dortaro.se.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.event.OnUpdateUserEvent;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.GlideEngine;
import com.dortaro.se.utils.HeadPicUtils;
import com.dortaro.se.utils.NeuPicUploadPicUtil;
import com.dortaro.se.utils.UIHelper;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserActivity extends BaseActivity {

    private MineBean mineBean;
    private ImageView iv_head, imageView;
    RelativeLayout rl_head, rl_phone, rl_email;
    private TextView tv_name, tv_head_name,tv_phone, tv_email, tv_school_num, tv_school ,tv_logout;


    private NeuPicUploadPicUtil neuPicUploadPicUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the null check keeps the unconditional unregister in onDestroy
        // matched even when the screen returns early.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_user);
        mineBean= (MineBean) getIntent().getSerializableExtra("bean");
        // Without a bean the layout is shown but no field is filled and no click is wired.
        if(mineBean==null){
            return;
        }
        initTitle("","账号设置","");
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_email = findViewById(R.id.tv_email);
        rl_email = findViewById(R.id.rl_email);
        tv_school_num = findViewById(R.id.tv_school_num);
        tv_school = findViewById(R.id.tv_school);
        tv_logout = findViewById(R.id.tv_logout);
        rl_phone = findViewById(R.id.rl_phone);
        rl_head = findViewById(R.id.rl_head);
        tv_head_name = findViewById(R.id.tv_head_name);

        tv_name.setText(""+mineBean.getRealName());
        if(!UIHelper.isNullForString(mineBean.getMobile())) {
            tv_phone.setText("" + mineBean.getMobile());
        }
        if(!UIHelper.isNullForString(mineBean.getEmail())) {
            tv_email.setText("" + mineBean.getEmail());
        }
        tv_school_num.setText(""+mineBean.getSysCode());
        tv_school.setText(mineBean.getCollegeName());
        // With no avatar, a built-in image is shown with the first character of the real name over
        // it; with one, that text is cleared and the image is loaded from the stored path.
        if(UIHelper.isNullForString(mineBean.getAvatar())){
            PicManager.LoadLocalResourceImage(this, HeadPicUtils.getResource(4),iv_head);
            if(!UIHelper.isNullForString(mineBean.getRealName())){
                String name=mineBean.getRealName().substring(0,1);
                tv_head_name.setText(name);
            }
        }else {
            tv_head_name.setText("");
            PicManager.LoadPathHeadNormalImage(UserActivity.this,mineBean.getAvatar(),iv_head);
        }


        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers to OnBackEvent handle the logout itself; this screen only announces
                // it and closes.
                EventBus.getDefault().post(new OnBackEvent(OnBackEvent.loginout));
                finish();
            }
        });
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Both edit screens read the bean under "bean"; their results come back by event,
               // not through onActivityResult.
               Intent intent= new Intent(UserActivity.this,ChagePhoneActivity.class);
                intent.putExtra("bean",mineBean);
                startActivity(intent);
            }
        });
        rl_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(UserActivity.this,ChageEmailActivity.class);
                intent.putExtra("bean",mineBean);
                startActivity(intent);
            }
        });


        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code CHOOSE_REQUEST must match the case in onActivityResult. Only one image
                // can be picked.
                PictureSelector.create(UserActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });


        neuPicUploadPicUtil = new NeuPicUploadPicUtil(new NeuPicUploadPicUtil.picUploadListener() {
            @Override
            public void onFinish(String path) {
                // The raw path returned by the upload is kept in the bean for the server, while a
                // display URL is built from it with getRealPathUrl.
                mineBean.setAvatar(path);
                String imgUrl = NetWorkToolsClient.getRealPathUrl(mineBean.getAvatar());
                PicManager.LoadHeadImage(UserActivity.this, imgUrl, iv_head);
                tv_head_name.setText("");
                SendRequest(mineBean);
            }

            @Override
            public void onFaile(String error) {
                // Closes the dialog opened in onActivityResult; the bean and image stay as they
                // were.
                closeProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick with CHOOSE_REQUEST is handled, so a cancelled picker does
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if(selectList.size()>0){
                        // This dialog stays open through both the upload and the profile update,
                        // and is closed by onFaile or by SendRequest's callbacks.
                        showProgressDialog();
                        neuPicUploadPicUtil.upLoadPic(this,selectList.get(0));
                    }
                    break;

            }
        }
    }

    /**
     * ThreadMode.MAIN keeps the TextView updates on the main thread wherever the event was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnUpdateUserEvent event) {
        // Email (method 1) and mobile (method 3) changes update this screen; the avatar (2) is set here already.
        if(event.mMethod == OnUpdateUserEvent.EMAILCHANGE){
            mineBean.setEmail(""+event.data);
            tv_email.setText(event.data);
        } else if (event.mMethod == OnUpdateUserEvent.PHONECHANGE) {
            mineBean.setMobile(event.data);
            tv_phone.setText(event.data);
        }
    }

    /**
     * No dialog is opened here because the one from onActivityResult is still showing. The
     * HEADCHANGE event carries the avatar path to other subscribers; onMessageEvent here does not
     * act on it.
     */
    public void  SendRequest(MineBean mineBean){

        NeuNetworkRequest.getThis().updSystemUser(mineBean, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UIHelper.showToast("修改成功" );
                EventBus.getDefault().post(new OnUpdateUserEvent(OnUpdateUserEvent.HEADCHANGE,mineBean.getAvatar()));
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean commonDealBean =   CacheManager.parserObjectByJson(e.getMessage(),CommonDealBean.class);
                if(commonDealBean != null){
                    UIHelper.showToast(""+commonDealBean.message);
                }
                closeProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering when the screen is destroyed stops further events reaching its views.
        EventBus.getDefault().unregister(this);
    }
}
