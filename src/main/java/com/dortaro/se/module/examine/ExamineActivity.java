/*
 * Runs a paper of questions in one of two modes chosen by the "isShow" extra: answering, where the
 * student pages through questions and saves or submits, or detail, where a past attempt is shown
 * read-only. A network load fills examineInfoBean, and setData turns each question into a
 * MixSingleOptionsFragment in a ViewPager2 whose swipe is disabled, so pages move only through the
 * previous and next buttons or an OnExamineEvent. Answers are read from the same question objects
 * handed to the fragments and posted as one batch. Submitting runs save, then an unanswered count,
 * then a confirm dialog, then submit, then a resource-state report. Every finish posts saveState
 * on EventBus.
 */
package com.dortaro.se.module.examine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.example.zhouwei.library.CustomPopWindow;
import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnExamineEvent;
import com.dortaro.se.event.OnExamineProcessState;
import com.dortaro.se.module.course.CourseConfig;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.examine.adapter.ExaminePagerAdapter;
import com.dortaro.se.module.examine.adapter.MyFragmentPager2Adapter;
import com.dortaro.se.module.examine.adapter.PopExamineAdapter;
import com.dortaro.se.module.examine.bean.ExamineCountBean;
import com.dortaro.se.module.examine.bean.ExamineInfoBean;
import com.dortaro.se.module.examine.bean.ExamineRequireParentBean;
import com.dortaro.se.module.examine.bean.ExamineSaveParam;
import com.dortaro.se.module.examine.frament.MixSingleOptionsFragment;
import com.dortaro.se.module.examine.utils.ExaminFragmentBeanUtils;
import com.dortaro.se.module.examine.utils.ExaminTransmitUtil;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.EmptyLayout;
import com.dortaro.se.widget.dialog.AlertDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamineActivity extends BaseActivity {
    private EmptyLayout ll_empt;
    private ViewPager2 vp_pager;
    private ExamineInfoBean examineInfoBean;
    /**
     * One fragment per supported question, in page order; its indexes match ViewPager2 positions
     * and the index passed into each fragment.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ExaminePagerAdapter examinePagerAdapter;
    private ImageView iv_right;
    private ImageView iv_examine_top_icon;
    private ImageView iv_down_arrow;
    private LinearLayout ll_top;
    private TextView tv_detail_finish_time;
    private TextView tv_detail_finish_score;
    private String arrangementId;
    /**
     * True in detail mode; it drives the request used, the header, the back-fill of answers and
     * the hiding of save and submit.
     */
    private boolean isShowDetail;
    private TextView tv_submit;
    private TextView tv_save;
    private TextView tv_after;
    private TextView tv_pre;
    private int saveState = -1;//-1未保存 1保存 2提交
    /**
     * Kept equal to the selected page by onPageSelected; the previous and next buttons step it by
     * one.
     */
    private int currentPostion = -1;
    private String candidateId;
    private CourseInfoItemBean.DataDTO.ChildrenDTO resourceBean;
    private String testId;
    /**
     * Number of past attempts; above 1 in detail mode, the title becomes an attempt picker.
     */
    private int finishTimes;
    private RelativeLayout rl_detail_top;
    private String courseID = "";
    private TextView tv_title;
    /**
     * Attempt shown in detail mode, starting at 1 and updated from the sequence of each successful
     * detail load.
     */
    private int currentSequence = 1;
    private CustomPopWindow mcustomPopWindow;
    private int delayMillis = 60000;
    private String currentMillis = "9999999999";//保存时候会返回
    /**
     * Flattened list of the questions given to fragments, in page order, and published through
     * ExaminFragmentBeanUtils.
     */
    private List<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO> mStudentParQuestionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine);
        initEmptyHead();
        isShowDetail = getIntent().getBooleanExtra("isShow", false);
        // candidateId is read only in answering mode and stays null in detail mode, where no save
        // or submit call is made.
        if (!isShowDetail) candidateId = getIntent().getStringExtra("candidateId");
        // Registered here and unregistered in onDestroy, so onMessageEvent receives page jumps
        // while the activity exists.
        EventBus.getDefault().register(this);
        courseID = getIntent().getStringExtra("courseID");
        arrangementId = getIntent().getStringExtra("arrangementId");
        testId = getIntent().getStringExtra("testId");
        // Defaults to 1, which leaves the attempt picker off when the extra is absent.
        finishTimes = getIntent().getIntExtra("finishTimes", 1);
        resourceBean = (CourseInfoItemBean.DataDTO.ChildrenDTO) getIntent().getSerializableExtra("bean");
        iv_examine_top_icon = findViewById(R.id.iv_examine_top_icon);
        iv_down_arrow = findViewById(R.id.iv_down_arrow);
        vp_pager = findViewById(R.id.vp_pager);
        tv_title = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        tv_pre = findViewById(R.id.tv_pre);
        tv_after = findViewById(R.id.tv_after);
        tv_save = findViewById(R.id.tv_save);
        tv_submit = findViewById(R.id.tv_submit);
        rl_detail_top = findViewById(R.id.rl_detail_top);
        tv_detail_finish_time = findViewById(R.id.tv_detail_finish_time);
        tv_detail_finish_score = findViewById(R.id.tv_detail_finish_score);
        ll_top = findViewById(R.id.ll_top);
        ll_empt = findViewById(R.id.ll_empt);
        initTitle("", "", "");
        // resourceBean is dereferenced here and in finish, so the "bean" extra must be present.
        if (resourceBean.getResType() == CourseConfig.WORK_TYPE) {
            iv_examine_top_icon.setImageResource(R.drawable.icon_resource_gray_7);
        } else {
            iv_examine_top_icon.setImageResource(R.drawable.icon_resource_gray_8);
        }
        if (isShowDetail) {
            rl_detail_top.setVisibility(View.VISIBLE);
        } else {
            rl_detail_top.setVisibility(View.GONE);
        }
        // Answering mode loads the live paper for the candidate; detail mode loads attempt 1 of
        // the resource's test for the logged-in user.
        if (!isShowDetail) {
            sendRequest(candidateId, arrangementId);
        } else {
            sendDetailInfoRequest(resourceBean.getTestId(), AccountHelper.getUser().getUserId(), arrangementId, currentSequence + "");
        }
        // Swiping is off, so the page changes only through setCurrentItem, which keeps the button
        // states from setShowState in step.
        vp_pager.setUserInputEnabled(false);
        tv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setShowState hides this button on page 0 and the next button on the last page,
                // which keeps currentPostion inside the page range.
                vp_pager.setCurrentItem(--currentPostion);
            }
        });
        tv_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vp_pager.setCurrentItem(++currentPostion);
            }
        });
        // With several attempts, the title reads as the attempt label and opens the attempt list
        // instead of showing the paper name.
        if (finishTimes > 1 && isShowDetail) {
            initTitle("", "第" + currentSequence + "次作答", "");
            iv_down_arrow.setVisibility(View.VISIBLE);
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopListView();
                }
            });
        }
    }

    /**
     * Loads the paper for answering; a successful reply is parsed into examineInfoBean and
     * rendered by setData.
     */
    public void sendRequest(String candidateId, String arrangementId) {
        // The progress dialog is closed at the end of setData, or here on an error.
        if (!isFinishing()) showProgressDialog();
        NeuNetworkRequest.getThis().getExmationinfo(candidateId, arrangementId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                examineInfoBean = CacheManager.parserObjectByJson(response, ExamineInfoBean.class);
                setData();


            }

            @Override
            public void faill(String message) {
                super.faill(message);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

                // The error message is parsed as JSON; when that yields a bean, its message is
                // shown as a toast.
                CommonDealBean dealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (dealBean != null) UIHelper.showToast("" + dealBean.message);
                closeProgressDialog();

            }
        });
    }

    /**
     * Loads one attempt for read-only viewing; sequence is the 1-based attempt number as a string,
     * such as "2".
     */
    public void sendDetailInfoRequest(String resourceId, String userId, String arrangementId, String sequence) {
        if (!isFinishing()) showProgressDialog();
        NeuNetworkRequest.getThis().getExmationDetailinfo(resourceId, userId, arrangementId, sequence, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                // sequence must be a numeric string, because Integer.parseInt throws on anything
                // else.
                currentSequence = Integer.parseInt(sequence);
                examineInfoBean = CacheManager.parserObjectByJson(response, ExamineInfoBean.class);
                // When the load came from the attempt list, the popup is closed and the title
                // switched to the chosen attempt, for example attempt 2.
                if (mcustomPopWindow != null && finishTimes > 1) {
                    mcustomPopWindow.dissmiss();
                    tv_title.setText("第" + sequence + "次作答");
                }
                setData();
            }

            @Override
            public void faill(String message) {
                super.faill(message);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);


                CommonDealBean dealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (dealBean != null) UIHelper.showToast("" + dealBean.message);
                closeProgressDialog();
            }
        });
    }

    /**
     * Rebuilds every page from examineInfoBean, then wires the pager, buttons and callbacks, and
     * closes the progress dialog.
     */
    public void setData() {
        // Both lists are cleared first, so a reload for another attempt replaces the pages instead
        // of adding to them.
        fragmentList.clear();
        mStudentParQuestionList.clear();
        if (isShowDetail) {
            // A detail reply with no data closes the screen at once; finish still posts the
            // current saveState.
            if (examineInfoBean.getData() == null || examineInfoBean.getData().size() <= 0) {
                ExamineActivity.this.finish();
                return;
            }
            tv_detail_finish_time.setText(examineInfoBean.getData().get(0).getStudentSubmitTime() + "");
            tv_detail_finish_score.setText(examineInfoBean.getData().get(0).getStudentTotalScore() + "");
        }
        // Parts and their questions are walked in reply order; questions whose type matches none
        // of the four branches get no page and are not published.
        for (ExamineInfoBean.DataDTO dataDTO : examineInfoBean.getData()) {
            for (ExamineInfoBean.DataDTO.StudentPartQuestionListDTO studentPartQuestionListDTO : dataDTO.getStudentPartQuestionList()) {
                if (studentPartQuestionListDTO.getTypeId() == ExamineConfig.SINGLE_TYPE) {
                    // fragmentList.size() before the add is the page index this fragment will
                    // have.
                    MixSingleOptionsFragment mixSingleOptionsFragment = MixSingleOptionsFragment.getInstance(studentPartQuestionListDTO, dataDTO.getTotalNum(), dataDTO.getTotalScore(), isShowDetail, courseID, dataDTO.getPartScore(), "" + dataDTO.getPartNum(), dataDTO.getPartName(), fragmentList.size());
                    // Earlier answers are back-filled when answerFlag is 1, and always in detail
                    // mode.
                    if (studentPartQuestionListDTO.getAnswerFlag() == 1 || isShowDetail) {
                        String studentAnswer = studentPartQuestionListDTO.getStudentAnswer();//反显
                        if (!UIHelper.isNullForString(studentAnswer)) {
                            for (ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO questionOptionListDTO : studentPartQuestionListDTO.getQuestionOptionList()) {
                                // Only the first option whose proofread value equals the whole
                                // answer is marked.
                                if (studentAnswer.equals(questionOptionListDTO.getProofread())) {
                                    questionOptionListDTO.setSelectState(true);
                                    break;
                                }
                            }
                        }
                    }
                    mStudentParQuestionList.add(studentPartQuestionListDTO);
                    fragmentList.add(mixSingleOptionsFragment);
                } else if (studentPartQuestionListDTO.getTypeId() == ExamineConfig.MUL_TYPE) {
                    MixSingleOptionsFragment mixSingleOptionsFragment = MixSingleOptionsFragment.getInstance(studentPartQuestionListDTO, dataDTO.getTotalNum(), dataDTO.getTotalScore(), isShowDetail, courseID, dataDTO.getPartScore(), "" + dataDTO.getPartNum(), dataDTO.getPartName(), fragmentList.size());
                    if (studentPartQuestionListDTO.getAnswerFlag() == 1 || isShowDetail) {
                        String studentAnswer = studentPartQuestionListDTO.getStudentAnswer();//反显
                        if (!UIHelper.isNullForString(studentAnswer)) {
                            // A multiple-choice answer is comma-separated; for "A,C" the options
                            // whose proofread values are "A" and "C" are marked, and values with
                            // no match are ignored.
                            String[] options = studentAnswer.split(",");

                            for (String otiponStr : options) {

                                for (ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO questionOptionListDTO : studentPartQuestionListDTO.getQuestionOptionList()) {
                                    if (otiponStr.equals(questionOptionListDTO.getProofread())) {
                                        questionOptionListDTO.setSelectState(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    mStudentParQuestionList.add(studentPartQuestionListDTO);
                    fragmentList.add(mixSingleOptionsFragment);
                } else if (studentPartQuestionListDTO.getTypeId() == ExamineConfig.JUDGE_TYPE) {
                    MixSingleOptionsFragment mixSingleOptionsFragment = MixSingleOptionsFragment.getInstance(studentPartQuestionListDTO, dataDTO.getTotalNum(), dataDTO.getTotalScore(), isShowDetail, courseID, dataDTO.getPartScore(), "" + dataDTO.getPartNum(), dataDTO.getPartName(), fragmentList.size());
                    // Judge questions get two built options in place of any from the server,
                    // proofread "1" for the right one and "0" for the wrong one.
                    ArrayList<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO> questionOptionList = new ArrayList<>();
                    ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO right = new ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO();
                    right.setQuestionOption("正确");
                    right.setProofread("1");
                    ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO error = new ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO();
                    error.setQuestionOption("错误");
                    error.setProofread("0");
                    questionOptionList.add(right);
                    questionOptionList.add(error);
                    studentPartQuestionListDTO.setQuestionOptionList(questionOptionList);
                    if (studentPartQuestionListDTO.getAnswerFlag() == 1 || isShowDetail) {
                        String studentAnswer = studentPartQuestionListDTO.getStudentAnswer();//反显
                        // Only "T" selects the right option; any other answer selects the wrong
                        // one, and when UIHelper.isNullForString is true for the answer it also
                        // sets the no-answer flag.
                        if ("T".equals(studentAnswer)) {
                            right.setSelectState(true);
                        } else {
                            if (UIHelper.isNullForString(studentAnswer)) {
                                error.setSingleNoAnswer(true);
                            }
                            error.setSelectState(true);
                        }
                    }
                    mStudentParQuestionList.add(studentPartQuestionListDTO);
                    fragmentList.add(mixSingleOptionsFragment);
                } else if (studentPartQuestionListDTO.getTypeId() == ExamineConfig.ANSWER_TYPE) {
                    MixSingleOptionsFragment mixSingleOptionsFragment = MixSingleOptionsFragment.getInstance(studentPartQuestionListDTO, dataDTO.getTotalNum(), dataDTO.getTotalScore(), isShowDetail, courseID, dataDTO.getPartScore(), "" + dataDTO.getPartNum(), dataDTO.getPartName(), fragmentList.size());
                    mStudentParQuestionList.add(studentPartQuestionListDTO);
                    fragmentList.add(mixSingleOptionsFragment);


                }
            }
        }
        // Shares the page-ordered question list; onDestroy sets it back to null.
        ExaminFragmentBeanUtils.getThis().setStudentPartQuestionListDTOS(mStudentParQuestionList);
        if (examineInfoBean.getData().size() > 0) {
            // With several attempts in detail mode, the title keeps the attempt label set
            // elsewhere, so the paper name is shown only for a single attempt.
            if (isShowDetail) {
                if (finishTimes <= 1) {
                    tv_title.setText(examineInfoBean.getData().get(0).getPaperName());
                }
            } else {
                tv_title.setText(examineInfoBean.getData().get(0).getPaperName());
            }

        }
        vp_pager.setAdapter(new MyFragmentPager2Adapter(this, fragmentList));
        // In answering mode, each page selection saves through dealSave; the isfirst flag lets
        // that method skip one call.
        vp_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPostion = position;
                setShowState(position);
                if (!isShowDetail) dealSave(false, false, true);


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (examineInfoBean != null) {
                    // The bean goes through the ExaminTransmitUtil holder, not the intent, so only
                    // the "isShow" flag is passed as an extra.
                    Intent intent = new Intent(ExamineActivity.this, ExaminAnswerActivity.class);
                    intent.putExtra("isShow", isShowDetail);
                    ExaminTransmitUtil.getThis().setMexamineInfoBean(examineInfoBean);
                    startActivity(intent);
                }
            }
        });
        // The pager starts on page 0, so the position is reset to match.
        currentPostion = 0;
        //点击保存事件
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dealSave(false, true, false);
            }
        });
        //点击提交

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dealSave(true, false, false);
            }
        });
        //按第一页设置按钮显示状态
        if (fragmentList.size() > 0) {
            // With no pages, setShowState is not called, so the buttons keep their layout
            // visibility.
            setShowState(0);
        }
        ll_empt.setErrorType(EmptyLayout.HIDE_LAYOUT);
        closeProgressDialog();
        // In answering mode the info dialog appears each time the paper is loaded.
        if (!isShowDetail) showMessageDialg();


    }
    /**
     * While true, the next dealSave call returns without saving and clears it; onMessageEvent sets
     * it again before a jump.
     */
    private boolean isfirst = true;
    //做数据保存接口
    public void dealSave(boolean submmintState, boolean isShow, boolean isOnpage) {
        if (isfirst) {
            isfirst = false;
            return;
        }
        List<ExamineSaveParam> examineSaveParams = new ArrayList<>();
        for (ExamineInfoBean.DataDTO examineInfoBeanData : examineInfoBean.getData()) {
            for (ExamineInfoBean.DataDTO.StudentPartQuestionListDTO studentPartQuestionListDTO : examineInfoBeanData.getStudentPartQuestionList()) {
                ExamineSaveParam examineSaveParam = new ExamineSaveParam();
                examineSaveParam.setCollegeId(AppConfig.getCollegeCode());
                examineSaveParam.setId(studentPartQuestionListDTO.getMarkId());
                // A stored answer is sent only when answerFlag is 1 and the answer is not blank;
                // otherwise the candidate answer field is left unset.
                if (studentPartQuestionListDTO.getAnswerFlag() == 1) {
                    if (!UIHelper.isNullForString(studentPartQuestionListDTO.getStudentAnswer()))
                        examineSaveParam.setCandidateAnswer(studentPartQuestionListDTO.getStudentAnswer());
                }
                // An unanswered multiple-choice question sends an explicit empty answer, not an
                // unset field.
                if (studentPartQuestionListDTO.getTypeId() == ExamineConfig.MUL_TYPE && studentPartQuestionListDTO.getAnswerFlag() == 0 && UIHelper.isNullForString(studentPartQuestionListDTO.getStudentAnswer())) {
                    examineSaveParam.setCandidateAnswer("");
                }
                // Open answers also carry their answer URL, and an explicit empty answer when the
                // text is blank.
                if (studentPartQuestionListDTO.getTypeId() == ExamineConfig.ANSWER_TYPE) {
                    examineSaveParam.setAnswerUrl(studentPartQuestionListDTO.getStudentAnswerUrl());
                }
                if (studentPartQuestionListDTO.getTypeId() == ExamineConfig.ANSWER_TYPE && UIHelper.isNullForString(studentPartQuestionListDTO.getStudentAnswer())) {
                    examineSaveParam.setCandidateAnswer("");
                }
                examineSaveParam.setQuestionType(studentPartQuestionListDTO.getTypeId());
                examineSaveParams.add(examineSaveParam);
            }
        }
        CacheManager.parserJsonByList(examineSaveParams);
        ExamineRequireParentBean examineRequireParentBean = new ExamineRequireParentBean();
        examineRequireParentBean.setCollegeId(AppConfig.getCollegeCode());
        examineRequireParentBean.setArrangementId(arrangementId);
        examineRequireParentBean.setStudentAnswerList(examineSaveParams);
        examineRequireParentBean.setCandidateId(candidateId);
        // The request holds the college code, arrangement and candidate ids, and the answer list
        // in page order.
        SendSaveRequest(examineRequireParentBean, submmintState, isShow, isOnpage);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Saves the whole answer set. On success, a submit continues to the unanswered-count check; a
     * plain save sets saveState to 1.
     */
    public void SendSaveRequest(ExamineRequireParentBean examineRequireParentBean, boolean submmintState, boolean isShow, boolean isOnpage) {
        if (!isFinishing()) showProgressDialog();
        NeuNetworkRequest.getThis().saveExmationinfo(candidateId, examineRequireParentBean, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                ExamineCountBean examineCountBean = CacheManager.parserObjectByJson(response, ExamineCountBean.class);
                // The reply's data is kept in currentMillis.
                currentMillis = examineCountBean.getData();
                closeProgressDialog();
                // In the submit path saveState is left unchanged here; it becomes 2 only after
                // sendSubmmitRequest succeeds.
                if (submmintState) {
                    sendUndoRequest(submmintState);
                } else {
                    saveState = 1;
                }

                if (isShow) UIHelper.showToast("保存成功");

            }


            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean dealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (dealBean != null) {
                    UIHelper.showToast("" + dealBean.message);
                    // A deadline-passed message posts a lock state for testId when it is present;
                    // an already-submitted message posts a finished state.
                    if (dealBean.message.contains("截止时间已到")) {
                        if (!UIHelper.isNullForString(testId))
                            EventBus.getDefault().post(new OnExamineProcessState(OnExamineProcessState.examinLockState, testId, 3));
                    } else if (dealBean.message.contains("已提交，无法进行保存")) {
                        EventBus.getDefault().post(new OnExamineProcessState(OnExamineProcessState.examinFinish, testId, 1));
                    }
                }
                // Every save error closes the screen, and finish then posts the current saveState.
                ExamineActivity.this.finish();
                closeProgressDialog();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Runs on the main thread, so the pager can be moved directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnExamineEvent event) {
        if (event.mMethod == OnExamineEvent.returnExamineActivity) {
            // event.postion is 1-based, so question 1 maps to page 0. Re-arming isfirst keeps this
            // jump from triggering a save; a jump to the current page selects nothing, so it is not armed then.
            isfirst = vp_pager.getCurrentItem() != event.postion - 1;
            vp_pager.setCurrentItem(event.postion - 1, false);
        }
    }

    /**
     * Asks for the number of unanswered questions and shows a confirm dialog before submitting;
     * cancelling sends nothing, and saveState stays as it was.
     */
    public void sendUndoRequest(boolean issubmint) {

        NeuNetworkRequest.getThis().saveExmationNotAnswer(candidateId, arrangementId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                ExamineCountBean examinCountBean = CacheManager.parserObjectByJson(response, ExamineCountBean.class);
                // The count arrives as a string; "0" gives the plain confirmation, while "3" gives
                // a message naming 3 unanswered questions.
                String curPsitionMsg = examinCountBean.getData().equals("0") ? "确定需要提交吗？" : "还有" + examinCountBean.getData() + "道题没有作答，确定需要提交吗？";
                new AlertDialog(ExamineActivity.this).builder().setTitle("提示").setMsg(curPsitionMsg).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The submission is reported (saveState 2 and the resource state) only
                        // once the submit succeeds.
                        sendSubmmitRequest(issubmint);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

                closeProgressDialog();
            }



            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lrcourse", e.toString());
                closeProgressDialog();
            }
        });
    }

    /**
     * Final submit. Only a reply whose msg equals "SUCCESS" records the submission and closes the
     * screen; other replies leave the screen open.
     */
    public void sendSubmmitRequest(boolean issubmint) {
        NeuNetworkRequest.getThis().getExmationSummit(candidateId, arrangementId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);

                CommonDealBean dealBean = CacheManager.parserObjectByJson(response, CommonDealBean.class);
                if (dealBean.msg.equals("SUCCESS")){
                    saveState = 2;
                    sendRestQuest(issubmint);
                    UIHelper.showToast("完成提交");
                    ExamineActivity.this.finish();
                }
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lrcourse", e.toString());
                closeProgressDialog();
            }
        });
    }

    public void sendRestQuest(boolean isSubmit) {

        // Sends 1 when isSubmit is true and 0 otherwise; through the shown path it is reached only
        // after a submit, so 1 is sent.
        NeuNetworkRequest.getThis().getSaveTestOrHomeworkResState(resourceBean, isSubmit ? 1 : 0, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);

            }


            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lrcourse", e.toString());
                closeProgressDialog();
            }
        });
    }

    /**
     * Sets the bottom buttons for a page. With 5 pages, page 0 shows only next, pages 1 to 3 show
     * previous and next, and page 4 shows previous, save and submit; with 1 page, only save and
     * submit show.
     */
    public void setShowState(int postion) {
        if (postion == 0) {
            if (fragmentList.size() == 1) {
                tv_pre.setVisibility(View.GONE);
                tv_after.setVisibility(View.GONE);
                tv_save.setVisibility(View.VISIBLE);
                tv_submit.setVisibility(View.VISIBLE);
            } else {
                tv_pre.setVisibility(View.GONE);
                tv_after.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.GONE);
                tv_submit.setVisibility(View.GONE);
            }
        } else if (postion == fragmentList.size() - 1) {
            tv_pre.setVisibility(View.VISIBLE);
            tv_after.setVisibility(View.GONE);
            tv_save.setVisibility(View.VISIBLE);
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_pre.setVisibility(View.VISIBLE);
            tv_after.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
        }
        // Detail mode never shows save or submit, whatever the page.
        if (isShowDetail) {
            tv_save.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new OnExamineProcessState(OnExamineProcessState.restateState, resourceBean.getId(), saveState));
    }

    /**
     * Lists attempts 1 to finishTimes in a popup under ll_top; sendDetailInfoRequest closes it
     * when the chosen attempt loads.
     */
    private void showPopListView() {
        if (isFinishing()) return;
        View contenntView = LayoutInflater.from(ExamineActivity.this).inflate(R.layout.pop_examine, null);
        ListView mListView = contenntView.findViewById(R.id.lv_pop_examin);
        List<String> stringList = new ArrayList<>();
        if (finishTimes > 1) {
            // With finishTimes 3, the items are "1", "2" and "3".
            for (int i = 1; i <= finishTimes; i++) {
                stringList.add(i + "");
            }
            PopExamineAdapter popExamineAdapter = new PopExamineAdapter(this, stringList);
            mListView.setAdapter(popExamineAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // List positions are 0-based and attempts 1-based, so tapping the third item
                    // (i = 2) loads sequence "3".
                    sendDetailInfoRequest(resourceBean.getTestId(), AccountHelper.getUser().getUserId(), arrangementId, i + 1 + "");
                }
            });
            AutoUtils.auto(contenntView);
            // 创建并显示popWindow
            mcustomPopWindow = new CustomPopWindow.PopupWindowBuilder(ExamineActivity.this).setView(contenntView).size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).create().showAsDropDown(ll_top);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and clears the shared question list that setData published.
        EventBus.getDefault().unregister(this);
        ExaminFragmentBeanUtils.getThis().setStudentPartQuestionListDTOS(null);
        super.onDestroy();
    }
    DialogPlus dialog;
    /**
     * Shows an info dialog that cannot be cancelled and closes only through its own button.
     */
    public void showMessageDialg() {
        if (isFinishing()) return;

        View dialogView = View.inflate(this, R.layout.dialog_examine_info, null);
        TextView tv_submmit = dialogView.findViewById(R.id.tv_submmit);
         // The dialog is sized to a scaled width of 620 and centred.
         dialog = DialogPlus.newDialog(this)
                .setContentWidth(AutoUtils.getPercentWidthSize(620))
                .setContentHolder(new ViewHolder(dialogView))
                .setContentBackgroundResource(R.drawable.shape_pop_whtie_bg)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create();
        dialog.show();
        tv_submmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dialog.dismiss();
            }
        });


    }



}
