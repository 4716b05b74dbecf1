/*
 * Shows an answer card listing the questions of the exam data shared through ExaminTransmitUtil,
 * bound by ExamineAnswerAdapter. The isShow intent flag switches the legend to correct, wrong and
 * partly correct markers and is also passed to the adapter. The screen listens on EventBus only
 * between onStart and onStop, and finishes itself when it receives a returnExamineActivity event.
 * The shared exam data must be set before this screen is created.
 */
package com.dortaro.se.module.examine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.event.OnExamineEvent;
import com.dortaro.se.module.examine.adapter.ExamineAnswerAdapter;
import com.dortaro.se.module.examine.bean.ExamineInfoBean;
import com.dortaro.se.module.examine.utils.ExaminTransmitUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExaminAnswerActivity extends BaseActivity {
    private ExamineInfoBean examineInfoBean;
    private ListView listView;
    private ExamineAnswerAdapter answerAdapter;
    /**
     * Read from the "isShow" intent extra. It defaults to false when the extra is absent.
     */
    private boolean isShow;
    private ImageView iv_part_tue;
    private ImageView iv_true;
    private ImageView iv_false;
    private TextView tv_true;
    private TextView tv_false;
    private TextView tv_part_tue;
    private LinearLayout ll_part_true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examin_answercard);
        initTitle("", "答题卡", "");
        isShow = getIntent().getBooleanExtra("isShow", false);
        listView = findViewById(R.id.lv_answer);
        iv_true = findViewById(R.id.iv_true);
        iv_false = findViewById(R.id.iv_false);
        iv_part_tue = findViewById(R.id.iv_part_tue);
        tv_true = findViewById(R.id.tv_true);
        tv_false = findViewById(R.id.tv_false);
        tv_part_tue = findViewById(R.id.tv_part_tue);
        ll_part_true = findViewById(R.id.ll_part_true);
        // The legend texts and marker shapes change only when isShow is true; otherwise the
        // layout's own defaults stay in place.
        if (isShow) {
            ll_part_true.setVisibility(View.VISIBLE);
            tv_true.setText("正确");
            tv_false.setText("错误");
            tv_part_tue.setText("部分正确");
            iv_true.setBackground(getBaseContext().getResources().getDrawable(R.drawable.shape_examine_answer_true));
            iv_false.setBackground(getBaseContext().getResources().getDrawable(R.drawable.shape_examine_answer_false));
            iv_part_tue.setBackground(getBaseContext().getResources().getDrawable(R.drawable.shape_examine_answer_part));
        }
        // getData is called on this bean straight away, so an earlier screen must have set it.
        examineInfoBean = ExaminTransmitUtil.getThis().getMexamineInfoBean();
        answerAdapter = new ExamineAnswerAdapter(this, examineInfoBean.getData(), isShow);
        listView.setAdapter(answerAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the two calls paired, since
        // EventBus rejects registering the same subscriber twice. Events posted while the screen
        // is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so finish can be called directly. Any other event method value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnExamineEvent event) {
        switch (event.mMethod) {
            case OnExamineEvent.returnExamineActivity: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared exam data, so any screen opened later must set it again. A screen
        // recreated for a configuration change reads it once more, so it stays then.
        if (!isChangingConfigurations()) {
            ExaminTransmitUtil.getThis().setMexamineInfoBean(null);
        }
    }
}
