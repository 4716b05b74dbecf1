/*
 * Confirmation screen for a scanned login code, which arrives as the "qrCode" intent extra.
 * Tapping the confirm button sends the code to getSystemUserByToken with the fixed argument "2",
 * while cancel just closes the screen. If dealWithSuccess accepts the reply, a success toast is
 * shown and the activity finishes. Refusals reported through faill appear as a toast, and
 * transport errors are logged and close the progress dialog.
 */
package com.dortaro.se.module.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;

import okhttp3.Call;

public class QRLoginActivity extends BaseActivity {
    private TextView tv_save;
    private MineBean mineBean;



    private ImageView iv_head;
    private ImageView imageView;
    private TextView tv_cancel;
    private String qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_login);
        tv_save = findViewById(R.id.tv_save);
           // Read once here; every confirm tap reuses the same code.
           qrCode = getIntent().getStringExtra("qrCode");
        initTitle("","扫码登录","");
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SendQrLoginRequest(qrCode);



            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QRLoginActivity.this.finish();
            }
        });
    }
    /**
     * token is the scanned code; a progress dialog stays up until a reply or a transport error
     * arrives.
     */
    public void SendQrLoginRequest(String token) {
        showProgressDialog();
        NeuNetworkRequest.getThis().getSystemUserByToken(token,"2", new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Closed before the reply is checked, so the dialog goes away for both accepted
                // and refused replies.
                closeProgressDialog();
                // A refusal in the reply, such as an expired code, is shown by faill and keeps
                // the screen open.
                if (dealWithSuccess(response)) {
                    UIHelper.showToast("登录成功");
                    QRLoginActivity.this.finish();
                }
            }

            @Override
            public void faill(String message) {
                // Concatenating with the empty string turns a null message into the text "null"
                // instead of passing null.
                UIHelper.showToast("" + message);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lrcourse", e.toString());
                closeProgressDialog();
            }

        });

    }
}
