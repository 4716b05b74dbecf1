/*
 * Runs one vote: it loads the questions for a term, vote instance and teaching class, shows one
 * question per pager page, saves answers as the user moves between pages and commits the vote at
 * the end. onCreate calls SendReuqest, whose response fills voteBean, and then initData builds the
 * pages and wires the buttons. Each question's needUpload flag marks an answer not yet saved. Page
 * changes and the submit button save the first flagged question, and a save started from submit
 * leads into sendCommitRequest, which checks that every question has a checked option before it
 * commits.
 */
package com.dortaro.se.module.vote;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.module.discuss.bean.DiscussDealBean;
import com.dortaro.se.module.vote.adapter.VotePagerAdapter;
import com.dortaro.se.module.vote.bean.VoteBean;
import com.dortaro.se.module.vote.bean.VoteParam;
import com.dortaro.se.module.vote.fragment.VoteSelectFragment;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.ExamineViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class VoteActivity extends BaseActivity {
    private TextView tv_vote_type, tv_cutdown_time, tv_pre, tv_after, tv_save, tv_submit;
    private ExamineViewPager vp_pager;
    /**
     * Index of the page on screen; onPageSelected overwrites it, and the previous and next buttons
     * step it by one before moving the pager.
     */
    private int currentPostion = 0;
    /**
     * One VoteSelectFragment per question, in server list order; setShowState reads its size to
     * tell the first page from the last.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private VotePagerAdapter votePagerAdapter;
    /**
     * Null until the vote list response parses. initData, the save path and the commit path all
     * dereference it, and each of them is reached only after SendReuqest has set it.
     */
    private VoteBean voteBean;
    private ImageView iv_back;
    private String mtermId;
    private String mvoteInstanceId;
    private String mteachClassId;
    private String courseId;
    public static final int COUNT_DOWN_CODE = 10001;
    public static final int DELAY_MILLIS = 1000;
    public static final int MAX_COUNT = 10;
    /**
     * Read from the intent with 0 as default, so a missing extra shows the real-name label; only
     * the value 1 selects the anonymous label.
     */
    private int isAnonymous = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        iv_back = findViewById(R.id.iv_back);
        mtermId = getIntent().getStringExtra("termId");
        mvoteInstanceId = getIntent().getStringExtra("voteInstanceId");
        mteachClassId = getIntent().getStringExtra("teachClassId");
        courseId = getIntent().getStringExtra("courseId");
        isAnonymous = getIntent().getIntExtra("isAnonymous", 0);
        initTitle("", "", "");
        tv_vote_type = findViewById(R.id.tv_vote_type);
        tv_cutdown_time = findViewById(R.id.tv_cutdown_time);
        vp_pager = findViewById(R.id.vp_pager);
        tv_pre = findViewById(R.id.tv_pre);
        tv_after = findViewById(R.id.tv_after);
        tv_save = findViewById(R.id.tv_save);
        tv_submit = findViewById(R.id.tv_submit);
        // Loading starts at once; the pager and the footer buttons stay unconfigured until the
        // response reaches initData.
        SendReuqest(mtermId, mvoteInstanceId, mteachClassId);
    }

    /**
     * onResponse closes the progress dialog before it parses, so a parse failure leaves a retry
     * toast over a screen with no pages.
     */
    public void SendReuqest(String mtermId, String mvoteInstanceId, String mteachClassId) {
        showProgressDialog();
        NeuNetworkRequest.getThis().getVoteList(mtermId, mvoteInstanceId, mteachClassId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                closeProgressDialog();
                voteBean = CacheManager.parserObjectByJson(response, VoteBean.class);
                if (voteBean == null) {
                    UIHelper.showToast("请重试");
                    return;
                }
                initData();
            }

            @Override
            public void faill(String e) {
                super.faill(e);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The exception message is parsed as a JSON body. Only when it parses does the
                // user see the server message and the screen close; otherwise the dialog closes
                // and the activity stays open.
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (bean != null) {
                    UIHelper.showToast(bean.message + "");
                    VoteActivity.this.finish();
                }
                closeProgressDialog();
            }
        });


    }


    public void initData() {


        // Concatenating an empty string makes a null title show as the text null.
        tv_title.setText(voteBean.getData().getVoteTitle() + "");

        if (isAnonymous == 1) {
            tv_vote_type.setText("匿名投票");
        } else {
            tv_vote_type.setText("实名投票");
        }

        initRequest();//倒计时开始
        // The iteration order sets the page order, so page i shows question i of the list.
        for (VoteBean.DataDTO.ListDTO dto : voteBean.getData().getList()) {
            VoteSelectFragment voteSelectFragment = VoteSelectFragment.getInstance(dto);
            fragmentList.add(voteSelectFragment);
        }
        vp_pager.setAdapter(new VotePagerAdapter(getSupportFragmentManager(), fragmentList));
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                currentPostion = position;
                setShowState(position);
                // Saves only the first question still flagged in list order, which is not always
                // the page just left. With isCummit false this save never starts a commit, and any
                // other flagged questions wait for a later page change or for submit.
                for (VoteBean.DataDTO.ListDTO dto : voteBean.getData().getList()) {
                    if (dto.isNeedUpload()) {
                        sendSaveRequest(dto, false);//滑动及时保存
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setShowState hides this button on page 0, so it is not offered where the
                // decrement would go below 0.
                currentPostion--;
                vp_pager.setCurrentItem(currentPostion);
            }
        });
        tv_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setShowState hides this button on the last page, so it is not offered where the
                // index would pass the last page.
                currentPostion++;
                vp_pager.setCurrentItem(currentPostion);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isNeedSend = false;
                // If a question is flagged, the commit waits for that save: sendSaveRequest with
                // isCummit true calls sendCommitRequest only after the server accepts the answer.
                // With no flagged question the commit starts at once.
                for (VoteBean.DataDTO.ListDTO dto : voteBean.getData().getList()) {
                    if (dto.isNeedUpload()) {
                        isNeedSend = true;
                        sendSaveRequest(dto, true);//提交前判断有个没有保存
                        break;
                    }
                }
                if (!isNeedSend) {
                    sendCommitRequest();
                }
            }
        });
        // An empty question list builds no pages and skips the first button setup, so the footer
        // keeps its layout defaults.
        if (fragmentList.size() > 0) {
            setShowState(0);
        }

    }

    public void initRequest() {
        // Each call makes a new handler and posts exactly one COUNT_DOWN_CODE message, delivered
        // to handleMessage after DELAY_MILLIS, that is 1000 ms.
        CountdownTimeHandler handler = new CountdownTimeHandler(this);
        Message message = Message.obtain();
        message.what = COUNT_DOWN_CODE;
        handler.sendMessageDelayed(message, DELAY_MILLIS);
    }

    public void sendSaveRequest(VoteBean.DataDTO.ListDTO dto, boolean isCummit) {
        showProgressDialog();
        // The request carries the college code from AppConfig, the term and instance ids and
        // course id from the intent, the vote id from the loaded vote and this question's id.
        VoteParam paramBean = new VoteParam();
        paramBean.setCollegeId(AppConfig.getCollegeCode());
        paramBean.setTermId(mtermId);
        paramBean.setVoteId(voteBean.getData().getVoteId());
        paramBean.setVoteInstanceId(mvoteInstanceId);
        paramBean.setVoteQuestionId(dto.getVoteQuestionId());
        paramBean.setCourseId(courseId);
        // Types 1 and 2 send at most one option id, the first checked one in list order; every
        // other type sends all checked ids. Example: options A, B, C with isChecked "1", "0", "1"
        // send [A] for type 2 and [A, C] for type 3. With nothing checked, an empty list is sent.
        // getIsChecked must not be null here, since equals is called on it.
        if (dto.getQuestionType() == 1 || dto.getQuestionType() == 2) {

            List<String> optionIdlist = new ArrayList<>();
            for (VoteBean.DataDTO.ListDTO.OptionListDTO optionListDTO : dto.getOptionList()) {
                if (optionListDTO.getIsChecked().equals("1")) {
                    optionIdlist.add(optionListDTO.getOptionId());
                    break;
                }
            }
            paramBean.setOptionIdList(optionIdlist);
        } else {
            List<String> optionIdlist = new ArrayList<>();
            for (VoteBean.DataDTO.ListDTO.OptionListDTO optionListDTO : dto.getOptionList()) {
                if (optionListDTO.getIsChecked().equals("1")) {
                    optionIdlist.add(optionListDTO.getOptionId());
                }
            }
            paramBean.setOptionIdList(optionIdlist);
        }

        NeuNetworkRequest.getThis().saveVoteQuestion(paramBean, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                CommonDealBean bean = CacheManager.parserObjectByJson(response, CommonDealBean.class);
                if (bean != null) {
                    // If the server reports that the vote has ended, subscribers get
                    // OnBackEvent.voteBack and the screen closes; the question's pending flag stays set.
                    if (bean.msg != null && bean.msg.contains("当前投票已结束")) {
                        UIHelper.showToast("当前投票已结束，不允许继续投票!");
                        EventBus.getDefault().post(new OnBackEvent(OnBackEvent.voteBack));
                        VoteActivity.this.finish();
                        return;
                    }

                    // The flag is cleared only after an accepted response, so a failed save leaves
                    // the question pending and the next page change or submit sends it again.
                    dto.setNeedUpload(false);
                    closeProgressDialog();
                    if (isCummit) {
                        sendCommitRequest();
                    }
                } else {
                    closeProgressDialog();
                }

            }

            @Override
            public void faill(String e) {
                super.faill(e);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // As with the list request, the exception message is read as a JSON body. The
                // dialog closes either way, and no commit follows.
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (bean != null) {
                    UIHelper.showToast(bean.message + "");
                }
                closeProgressDialog();
            }
        });

    }

    public void sendCommitRequest() {
        boolean isComplete = false;
        // Checks the questions in list order and stops at the first one with no checked option,
        // showing a toast. Only question types 1, 2 and 3 can count as answered, so a question of
        // any other type, or one with no options, blocks the commit. An empty question list also
        // leaves isComplete false, so the method returns with no toast and no request.
        for (VoteBean.DataDTO.ListDTO dto : voteBean.getData().getList()) {
            // Reset for each question so that an answered question cannot carry its result over to
            // the next one.
            isComplete = false;
            for (VoteBean.DataDTO.ListDTO.OptionListDTO optionListDTO : dto.getOptionList()) {
                if (dto.getQuestionType() == 1 || dto.getQuestionType() == 2 || dto.getQuestionType() == 3) {
                    if (optionListDTO.getIsChecked().equals("1")) {

                        isComplete = true;
                        break;
                    }
                }
            }
            if (!isComplete) {
                UIHelper.showToast("有未完成的题目");
                break;
            }

        }
        if (!isComplete) {
            return;
        }

        showProgressDialog();
        // The commit carries only the term and vote instance ids; the answers reach the server
        // through sendSaveRequest.
        NeuNetworkRequest.getThis().getCommitVote(mtermId, mvoteInstanceId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                closeProgressDialog();
                DiscussDealBean discussDealBean = CacheManager.parserObjectByJson(response, DiscussDealBean.class);
                // A true data field means the commit succeeded; subscribers get OnBackEvent.voteBack
                // before the screen closes.
                if (discussDealBean != null && discussDealBean.isData()) {
                    EventBus.getDefault().post(new OnBackEvent(OnBackEvent.voteBack));
                    UIHelper.showToast("投票成功");
                    VoteActivity.this.finish();
                } else {
                    String message = discussDealBean == null ? null : discussDealBean.getMsg();
                    // Any other failure shows its message, or asks to retry, and leaves the
                    // activity open.
                    if (message != null && message.contains("当前投票已结束")) {
                        UIHelper.showToast("当前投票已结束，不允许继续投票!");
                        EventBus.getDefault().post(new OnBackEvent(OnBackEvent.voteBack));
                        VoteActivity.this.finish();
                    } else {
                        UIHelper.showToast(message != null ? message : "请重试");
                    }

                }

            }

            @Override
            public void faill(String e) {
                super.faill(e);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A network or server error shows the parsed message when there is one, closes the
                // dialog and keeps the activity open.
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (bean != null) {
                    UIHelper.showToast(bean.message + "");
                }
                closeProgressDialog();
            }
        });
    }

    /**
     * Chooses which footer buttons show for a page, and tv_save is hidden in every case. With
     * three pages, page 0 shows next, page 1 shows previous and next, and page 2 shows previous
     * and submit. A single page shows submit alone, because page 0 is checked before the last-page
     * case.
     */
    public void setShowState(int positon) {
        if (positon == 0) {
            if (fragmentList.size() == 1) {
                tv_pre.setVisibility(View.GONE);
                tv_after.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
                tv_submit.setVisibility(View.VISIBLE);
            } else {
                tv_pre.setVisibility(View.GONE);
                tv_after.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.GONE);
                tv_submit.setVisibility(View.GONE);
            }

        } else if (positon == fragmentList.size() - 1) {
            tv_pre.setVisibility(View.VISIBLE);
            tv_after.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_pre.setVisibility(View.VISIBLE);
            tv_after.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the activity only through a WeakReference. handleMessage matches COUNT_DOWN_CODE and
     * takes no further step for it.
     */
    public class CountdownTimeHandler extends Handler {
        final WeakReference<Activity> weakReference;

        public CountdownTimeHandler(Activity instance) {
            weakReference = new WeakReference<Activity>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT_DOWN_CODE:

                    break;
            }
        }
    }
}
