/*
 * Form that submits one of three things: a new discussion for a course, a reply to a discussion,
 * or a reply to a reply. The mode comes from the intent: a non-empty courseId means a new
 * discussion; otherwise the "type" extra picks between the two reply requests. An optional single
 * picture is uploaded first through NeuPicUploadPicUtil, and its returned URL is kept in
 * currentUrl and sent with the text. On a successful submit the screen sets result code 1 and
 * finishes, which the caller uses to refresh.
 */
package com.dortaro.se.module.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.discuss.bean.DiscussQuestionBean;
import com.dortaro.se.module.discuss.bean.DiscussReplayBean;
import com.dortaro.se.module.preview.PreViewActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.EmojiInputFilter;
import com.dortaro.se.utils.GlideEngine;
import com.dortaro.se.utils.NeuPicUploadPicUtil;
import com.dortaro.se.utils.UIHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class DiscussContentActivity extends BaseActivity {
    private TextView tv_cummit;
    private EditText et_content;
    private RelativeLayout rl_pic;
    private ImageView iv_pic;
    private ImageView iv_close;
    private LinearLayout ll_select_pic;
    private NeuPicUploadPicUtil neuPicUploadPicUtil;
    /**
     * An empty string means no picture. The field is set by the upload callback and cleared by the
     * close button, it is sent unchanged with every submit, and while it is non-empty no other
     * picture can be picked.
     */
    private String currentUrl = "";

    /**
     * 只有是回复的时候才不会从上一个页面传过来
     */
    private String mCourseId;
    /**
     * 发起讨论还是回复讨论
     */
    private boolean formDicuss;
    /**
     * 内容接收bean
     */
    private DiscussQuestionBean.PageDataDTO pageDataDTO;
    /**
     * Target of a reply to a reply. It is read only when no courseId was passed.
     */
    private DiscussReplayBean discussReplayBean;
    /**
     * 1代表对讨论做出回复
     * 其他代表对回复做出回复
     */
    private int  replyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_content);
        mCourseId = getIntent().getStringExtra("courseId");
        // Defaults to false, which shows the reply title. This flag affects only the title, not
        // which request is sent.
        formDicuss = getIntent().getBooleanExtra("formDicuss", false);
        if (formDicuss) {
            initTitle("", "发起讨论", "");
        } else {
            initTitle("", "回复", "");
        }
        // The mode is decided by courseId alone.
        if (UIHelper.isNullForString(mCourseId)) {
            //说明是回复，读取回复参数
            replyType=getIntent().getIntExtra("type",1);
            // pageDataDTO is used when replyType is 1, and discussReplayBean for any other value.
            pageDataDTO= (DiscussQuestionBean.PageDataDTO) getIntent().getSerializableExtra("bean");
            discussReplayBean= (DiscussReplayBean) getIntent().getSerializableExtra("replayBean");


        }


        et_content = findViewById(R.id.et_content);
        tv_cummit = findViewById(R.id.tv_cummit);
        rl_pic = findViewById(R.id.rl_pic);
        iv_pic = findViewById(R.id.iv_pic);
        ll_select_pic = findViewById(R.id.ll_select_pic);
        iv_close = findViewById(R.id.iv_close);
        // Blocks emoji and caps the content at 200 characters.
        et_content.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(200)});
        tv_cummit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //说明是发起讨论
                if (!UIHelper.isNullForString(mCourseId)) {
                    sendAddReuqest(mCourseId);
                } else {
                    // replyType 1 sends addReply against the discussion; any other value sends
                    // addReplyAnswer against an existing reply.
                    if (replyType==1)
                    sendaddReplyReuqest();
                    else sendaddAnswerReplyReuqest();

                }
            }
        });

        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscussContentActivity.this, PreViewActivity.class);
                intent.putExtra("url", NetWorkToolsClient.getRealPathUrl(currentUrl));
                startActivity(intent);
            }
        });

        ll_select_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One picture at most, enforced here and again by maxSelectNum(1).
                if (!UIHelper.isNullForString(currentUrl)) {
                    UIHelper.showToast("只能选择一张");
                    return;
                }
                // Request code CHOOSE_REQUEST must match the check in onActivityResult.
                PictureSelector.create(DiscussContentActivity.this).openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the preview and forgets the URL. No request is made here.
                rl_pic.setVisibility(View.GONE);
                currentUrl = "";
            }
        });
        // Both outcomes close the dialog opened in onActivityResult. Only success stores the URL
        // and shows the rounded preview, so after a failure currentUrl stays empty.
        neuPicUploadPicUtil = new NeuPicUploadPicUtil(new NeuPicUploadPicUtil.picUploadListener() {
            @Override
            public void onFinish(String url) {
                closeProgressDialog();
                currentUrl = url;
                PicManager.LoadPathRoundImage(DiscussContentActivity.this, currentUrl, iv_pic);
                rl_pic.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFaile(String message) {
                closeProgressDialog();
            }
        });


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // 图片选择结果回调
                if (selectList.size() > 0) {
                    // The upload starts as soon as an image is chosen, before the user submits.
                    // The first item is used because at most one can be selected.
                    showProgressDialog();
                    neuPicUploadPicUtil.upLoadPic(DiscussContentActivity.this, selectList.get(0));
                }
            }

        }
    }

    /**
     * 上传讨论的发起
     */
    public void sendAddReuqest(String courseId) {
        String content = et_content.getText().toString();
        // Empty content is rejected before any request is sent; the picture alone is not enough.
        if (UIHelper.isNullForString(content)) {
            UIHelper.showToast("不能填写为空");
            return;
        }
        // On success, result code 1 matches the check in DiscussActivity.onActivityResult, which
        // then reloads the list.
        NeuNetworkRequest.getThis().addQuestion(courseId, content, currentUrl, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                setResult(1);
                finish();
            }

            // On failure the screen stays open with its content, so the user can retry.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                UIHelper.showToast("请重试");
            }
        });

    }


    /**
     * 上传讨论发起之后的回复
     * 针对的是讨论，第一次回复
     */
    public void sendaddReplyReuqest() {
        String content = et_content.getText().toString();
        if (UIHelper.isNullForString(content)) {
            UIHelper.showToast("不能填写为空");
            return;
        }
        // Sends the discussion's id together with the id and type of the user who posted it, plus
        // replyType.
        NeuNetworkRequest.getThis().addReply(pageDataDTO.getQuestionId(), content, currentUrl, pageDataDTO.getQuestionUserId(), pageDataDTO.getQuestionUserType(),replyType, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the error is logged and shown. The screen stays open with the text intact.
                Log.i("lr", e.toString());
                UIHelper.showToast("请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                setResult(1);
                finish();
            }
        });
    }

    public void sendaddAnswerReplyReuqest() {
        String content = et_content.getText().toString();
        if (UIHelper.isNullForString(content)) {
            UIHelper.showToast("不能填写为空");
            return;
        }
        // A reply to a reply needs only the target reply's id, together with the content, picture
        // URL and replyType.
        NeuNetworkRequest.getThis().addReplyAnswer(discussReplayBean.getReplyId(), content, currentUrl, replyType, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("lr", e.toString());
                UIHelper.showToast("请重试");
            }

            @Override
            public void onResponse(String response, int id) {
                // Same result code 1 as the other submit paths, so the caller refreshes in every
                // case.
                setResult(1);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when leaving the screen, if some view still has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
