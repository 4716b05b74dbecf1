/*
 * Shows one discussion question with its replies. The question arrives as a serialized PageDataDTO
 * extra and fills a fixed header. The replies are fetched by the "questionId" extra and shown in a
 * ListView through DiscussReplayAdapter. Tapping tv_right opens DiscussContentActivity for a
 * result under request code 21, and a result code of 1 runs sendRequest again so the list picks up
 * the new reply.
 */
package com.dortaro.se.module.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.discuss.adapter.DiscussReplayAdapter;
import com.dortaro.se.module.discuss.bean.DiscussQuestionBean;
import com.dortaro.se.module.discuss.bean.DiscussReplayBean;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.HeadPicUtils;
import com.dortaro.se.utils.UIHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DiscussReplayActivity extends BaseActivity {

    private ListView lv_discuss;
    /**
     * Backing list handed to the adapter at creation; sendRequest clears and refills this same
     * object instead of assigning a new list.
     */
    private List<DiscussReplayBean> discussReplayBeanList = new ArrayList<>();
    private DiscussReplayAdapter replayAdapter;
    private String questionId;
    private ImageView iv_head;
    private TextView tv_head_name;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_role;
    private TextView tv_question;
    private ImageView iv_question_pic;
    private DiscussQuestionBean.PageDataDTO pageDataDTO;
    /**
     * Request code matched in onActivityResult; only results for this code reload the replies.
     */
    public final int mRequestCode = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_replay);
        // Both extras are read before any view work, and pageDataDTO is dereferenced right away
        // below, so the caller must supply the "bean" extra.
        questionId = getIntent().getStringExtra("questionId");
        pageDataDTO = (DiscussQuestionBean.PageDataDTO) getIntent().getSerializableExtra("bean");
        initTitle("", "讨论内容", "发起回复");
        lv_discuss = findViewById(R.id.lv_discuss);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        tv_role = findViewById(R.id.tv_role);
        tv_question = findViewById(R.id.tv_question);
        iv_question_pic = findViewById(R.id.iv_question_pic);
        tv_head_name = findViewById(R.id.tv_head_name);
        // Without an avatar path, a role-based local picture is shown with the first character of
        // the real name over it, so a real name "Ab" shows "A". With an avatar, the initial is
        // cleared and the remote image is loaded.
        if(UIHelper.isNullForString(pageDataDTO.getAvatar())){
            PicManager.LoadLocalResourceImage(this, HeadPicUtils.getResource(pageDataDTO.getRoles()), iv_head);
            if (!UIHelper.isNullForString(pageDataDTO.getRealName())) {
                String s = pageDataDTO.getRealName().substring(0, 1);
                tv_head_name.setText(s);
            }
        }else{
            tv_head_name.setText("");
            PicManager.LoadPathHeadNormalImage(this,pageDataDTO.getAvatar(),iv_head);
        }

        // Role value 3 is the only one that reveals the role tag.
        if (pageDataDTO.getRoles() == 3) {
            tv_role.setVisibility(View.VISIBLE);
        } else {
            tv_role.setVisibility(View.GONE);
        }
        // Concatenating with "" turns non-string values such as the creation time into display
        // text.
        tv_name.setText(pageDataDTO.getRealName() + "");
        tv_time.setText(pageDataDTO.getCreateTime() + "");
        tv_question.setText(pageDataDTO.getQuestionContent() + "");
        // The question picture is hidden when there is no resource path; otherwise
        // NetWorkToolsClient resolves the path to a full URL before loading.
        if(UIHelper.isNullForString(pageDataDTO.getQuestionResourcePath())){
            iv_question_pic.setVisibility(View.GONE);
        }else{
            iv_question_pic.setVisibility(View.VISIBLE);
            PicManager.LoadNormalImage(this, NetWorkToolsClient.getRealPathUrl(pageDataDTO.getQuestionResourcePath()), iv_question_pic);
        }

        replayAdapter = new DiscussReplayAdapter(this, discussReplayBeanList,true);
        lv_discuss.setAdapter(replayAdapter);
        // The reply button passes the whole question bean and type 1 to the composer, then waits
        // for its result.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscussReplayActivity.this, DiscussContentActivity.class);
                intent.putExtra("bean",pageDataDTO);
                intent.putExtra("type",1);
                startActivityForResult(intent,mRequestCode);
            }
        });
        // Replies load only after the adapter is attached, so the response callback has an adapter
        // to notify.
        sendRequest();
    }

    /**
     * Fetches replies for questionId and replaces the list contents in the callback. A response
     * that parses to nothing leaves the list empty, so replies from an earlier load are not kept.
     */
    public void sendRequest() {
        NeuNetworkRequest.getThis().getReply(questionId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                List<DiscussReplayBean> dataBeans = CacheManager.jsonStringConvertToList(response, DiscussReplayBean[].class);
                discussReplayBeanList.clear();
                if (!UIHelper.isNullForList(dataBeans)) {
                    discussReplayBeanList.addAll(dataBeans);
                }
                replayAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 for request code 21 refetches; any other result leaves the
        // current list as it is.
        if (requestCode == mRequestCode && resultCode == 1) {
            sendRequest();
        }
    }

}
