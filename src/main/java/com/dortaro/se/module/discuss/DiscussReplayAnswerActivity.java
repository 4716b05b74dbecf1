/*
 * Lists the replies to a question without a question header, using the same getReply request keyed
 * by the "questionId" extra and a DiscussReplayAdapter built with the flag false. The reply button
 * hands the "bean" extra, read here as a DiscussReplayBean, to DiscussContentActivity with type 2
 * under request code 22. A result code of 1 reloads the list.
 */
package com.dortaro.se.module.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.module.discuss.adapter.DiscussReplayAdapter;
import com.dortaro.se.module.discuss.bean.DiscussReplayBean;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DiscussReplayAnswerActivity extends BaseActivity {


    private ListView lv_discuss;
    private List<DiscussReplayBean> discussReplayBeanList = new ArrayList<>();
    private DiscussReplayAdapter replayAdapter;
    private String questionId;
    private DiscussReplayBean discussReplayBean;
    /**
     * Differs from the question screen's 21; onActivityResult reloads only for this code.
     */
    public final int mRequestCode = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionId = getIntent().getStringExtra("questionId");
        setContentView(R.layout.activity_discuss_replay_answer);
        initTitle("", "讨论内容", "发起回复");
        discussReplayBean = (DiscussReplayBean) getIntent().getSerializableExtra("bean");
        lv_discuss = findViewById(R.id.lv_discuss);
        // The adapter gets false where the question screen passes true; sendRequest later refills
        // the list object in place.
        replayAdapter = new DiscussReplayAdapter(this, discussReplayBeanList,false);
        lv_discuss.setAdapter(replayAdapter);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscussReplayAnswerActivity.this, DiscussContentActivity.class);
                // The reply bean goes under the key "replayBean" with type 2, where the question
                // screen sends "bean" with type 1.
                intent.putExtra("replayBean",discussReplayBean);
                intent.putExtra("type",2);
                startActivityForResult(intent,mRequestCode);
            }
        });
        sendRequest();
    }

    public void sendRequest() {
        NeuNetworkRequest.getThis().getReply(questionId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Clearing before parsing still empties the list when the response converts to
                // nothing, so the view never keeps replies from a previous load.
                discussReplayBeanList.clear();
                List<DiscussReplayBean> dataBeans = CacheManager.jsonStringConvertToList(response, DiscussReplayBean[].class);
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
        if (requestCode == mRequestCode && resultCode == 1) {
            sendRequest();
        }
    }
}
