/*
 * Shows one exam question from a shared question list and records the student's answer back into
 * that question object. Arguments from getInstance are read in onCreateView, which fetches the
 * question by position from ExaminFragmentBeanUtils and builds the view once. Answer-type
 * questions get a text box plus one photo taken with PictureSelector and uploaded by
 * NeuPicUploadPicUtil; other types list their options through MixedSingleFragmentAdapter. When
 * isShowDetail is set, the view turns read-only and shows the result, score, reference answer and
 * analysis. A layout listener scrolls the page while the soft keyboard is open.
 */
package com.dortaro.se.module.examine.frament;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dortaro.se.R;
import com.dortaro.se.dialog.CustomProgressDialog;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.examine.ExamineConfig;
import com.dortaro.se.module.examine.adapter.MixedSingleFragmentAdapter;
import com.dortaro.se.module.examine.bean.ExamineInfoBean;
import com.dortaro.se.module.examine.utils.ExaminFragmentBeanUtils;
import com.dortaro.se.module.preview.PreViewActivity;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.utils.GlideEngine;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.NeuPicUploadPicUtil;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.loadExamine.URLImageParser;

import java.util.List;

public class MixSingleOptionsFragment extends Fragment {

    /**
     * Bundle keys: TOTALNUM_TITLE holds the int totalNum and TOTALNUM_SCORE holds the totalScore
     * string.
     */
    protected static final String TOTALNUM_TITLE = "totalNum";
    protected static final String TOTALNUM_SCORE = "totalScore";
    protected static final String ARG_TITLE = "studentPartQuestionListDTO";
    protected TextView tv_question_title, tv_examine_type, tv_question_numdes;
    protected ListView lv_option;
    protected ImageView iv_show_pic, iv_close, iv_answer_statue;
    protected LinearLayout ll_bottom, ll_select_pic, ll_home;
    protected TextView tv_answer_statue, tv_answer_true, tv_answer_score, tv_answer_analysis;
    /**
     * True when the question is shown read-only with its result rather than answered.
     */
    protected boolean isShowDetail;
    protected RelativeLayout rl_pic;
    protected EditText et_content;
    protected View mView;
    protected TextView tv_current_num, tv_total_question;
    protected MixedSingleFragmentAdapter adapter;
    protected int totalNum = 0;
    protected String totalScore = "";
    /**
     * Looked up by position in the shared list, so the listeners below write the answer, picture
     * URL and answer flag straight into the list element.
     */
    protected ExamineInfoBean.DataDTO.StudentPartQuestionListDTO studentPartQuestionListDTO;
    protected List<String> mDatas;
    protected String courseID = "";
    private NeuPicUploadPicUtil neuPicUploadPicUtil;
    /**
     * Last uploaded picture URL, set only by the upload callback.
     */
    private String currentUrl = "";
    private CustomProgressDialog progressDialog;
    private ScrollView sc_parent;
    private String partScore = "";
    private String partNum = "";
    private String partName = "";
    /**
     * Lets the keyboard scroll run once per keyboard appearance; it is reset when the keyboard
     * hides.
     */
    private boolean isFirst = true;
    /**
     * Index into the shared question list, taken from the "position" argument.
     */
    private int mPosition;

    /**
     * Packs every value except the question object into the arguments; onCreateView finds the
     * question again through position.
     */
    public static MixSingleOptionsFragment getInstance(ExamineInfoBean.DataDTO.StudentPartQuestionListDTO studentPartQuestionListDTO,
                                                       int totalNum,
                                                       String totalScore,
                                                       boolean isShowDetail,
                                                       String courseID,
                                                       String partScore,
                                                       String partNum,
                                                       String partName,
                                                       int position) {
        MixSingleOptionsFragment sf = new MixSingleOptionsFragment();
        Bundle args = new Bundle();
        args.putString(TOTALNUM_SCORE, totalScore);
        args.putInt(TOTALNUM_TITLE, totalNum);
        args.putBoolean("isShowDetail", isShowDetail);
        args.putString("courseID", courseID);
        args.putString("partScore", partScore);
        args.putString("partNum", partNum);
        args.putString("partName", partName);
        args.putInt("position",position);
        sf.setArguments(args);
        return sf;
    }

    public MixSingleOptionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstance) {
        // Arguments and the question are re-read on every call, even when the cached view is
        // reused.
        Bundle args = getArguments();
        totalNum = args.getInt(TOTALNUM_TITLE, 0);
        totalScore = args.getString(TOTALNUM_SCORE);
        isShowDetail = args.getBoolean("isShowDetail");
        courseID = args.getString("courseID");
        partScore = args.getString("partScore");
        partNum = args.getString("partNum");
        partName = args.getString("partName");
        mPosition = args.getInt("position",0);
        // Without the shared list there is nothing to show, so the host activity is finished and
        // no view is returned.
        if (ExaminFragmentBeanUtils.getThis().getStudentPartQuestionListDTOS() != null) {
            studentPartQuestionListDTO = ExaminFragmentBeanUtils.getThis().getStudentPartQuestionListDTOS()
                    .get(mPosition);
        } else {
            getActivity().finish();
            return null;
        }
        // The view and all listeners are built only on the first call; later calls return the
        // cached mView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_examine_single, group, false);
            tv_question_title = mView.findViewById(R.id.tv_question_title);
            lv_option = mView.findViewById(R.id.lv_option);
            tv_examine_type = mView.findViewById(R.id.tv_examine_type);
            tv_total_question = mView.findViewById(R.id.tv_total_question);
            tv_current_num = mView.findViewById(R.id.tv_current_num);
            tv_question_numdes = mView.findViewById(R.id.tv_question_numdes);
            et_content = mView.findViewById(R.id.et_content);
            ll_bottom = mView.findViewById(R.id.ll_bottom);
            tv_answer_statue = mView.findViewById(R.id.tv_answer_statue);
            tv_answer_true = mView.findViewById(R.id.tv_answer_true);
            tv_answer_score = mView.findViewById(R.id.tv_answer_score);
            iv_answer_statue = mView.findViewById(R.id.iv_answer_statue);
            ll_select_pic = mView.findViewById(R.id.ll_select_pic);
            rl_pic = mView.findViewById(R.id.rl_pic);
            tv_examine_type.setText(partName + "");
            tv_current_num.setText(studentPartQuestionListDTO.getQuestionNo() + "");
            tv_total_question.setText("/" + totalNum);
            // With partNum "10" and partScore "20" this shows "(共10题,20分)", meaning 10 questions
            // worth 20 points in this part.
            tv_question_numdes.setText("(共" + partNum + "题," + partScore + "分)");
            iv_show_pic = mView.findViewById(R.id.iv_show_pic);
            iv_close = mView.findViewById(R.id.iv_close);
            ll_home = mView.findViewById(R.id.ll_home);
            sc_parent = mView.findViewById(R.id.sc_parent);
            tv_answer_analysis = mView.findViewById(R.id.tv_answer_analysis);
            // ll_home is scrolled so sc_parent's bottom stays above the soft keyboard.
            addLayoutListenner(ll_home,sc_parent);
            // Receives the upload result started in onActivityResult; both outcomes close the
            // progress dialog opened there.
            neuPicUploadPicUtil = new NeuPicUploadPicUtil(new NeuPicUploadPicUtil.picUploadListener() {
                @Override
                public void onFinish(String result) {
                    currentUrl = result;
                    PicManager.LoadPathRoundImage(getContext(), currentUrl, iv_show_pic);
                    studentPartQuestionListDTO.setStudentAnswerUrl(result);
                    // A picture alone is enough for the question to count as answered.
                    studentPartQuestionListDTO.setAnswerFlag(1);
                    showPicSelectState(false);
                    closeProgressDialog();
                }

                @Override
                public void onFaile(String result) {
                    closeProgressDialog();
                    UIHelper.showToast(result);
                }

            });
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    studentPartQuestionListDTO.setStudentAnswerUrl("");
                    // The answer flag is cleared only when the text box is empty as well, because
                    // text alone still counts as an answer.
                    if (UIHelper.isNullForString(et_content.getText().toString().trim())) {
                        studentPartQuestionListDTO.setAnswerFlag(0);
                        studentPartQuestionListDTO.setStudentAnswer("");
                    }
                    showPicSelectState(true);
                }
            });
            // Lets a multi-line text box scroll by itself inside the page's ScrollView.
            et_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (view.getId() == R.id.et_content) {
                        Logger.i("lr", "test1");
                    }
                    if (canVerticalScroll(et_content)) {
                        Logger.i("lr", "test2");
                    }
                    if (view.getId() == R.id.et_content && canVerticalScroll(et_content)) {
                        //禁止Scrollview滑动
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        //执行到此处，说明EditText已经获取到了焦点，需要进行上下滚动了
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            //开启Scrollview滑动，这一步很关键，要不然在EditText上下滑动之后就无法对Scrollview进行操作了
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    // Returning false leaves normal EditText handling (focus, cursor, text
                    // scrolling) in place.
                    return false;
                }
            });

            // The stem is HTML with images loaded by URLImageParser; if parsing or appending
            // throws, the view still builds without the stem.
            try {
                tv_question_title.append(Html.fromHtml(studentPartQuestionListDTO.getLRStem(), new URLImageParser(tv_question_title, MixSingleOptionsFragment.this.getContext()), null));
            } catch (Exception e) {

            }
            // The picture area is hidden by default and shown only for answer-type questions.
            rl_pic.setVisibility(View.GONE);
            // 填空题
            if (studentPartQuestionListDTO.getTypeId() == ExamineConfig.ANSWER_TYPE) {
                rl_pic.setVisibility(View.VISIBLE);
                //渲染已经作答的图片
                rl_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no picture yet the camera opens; request code CHOOSE_REQUEST must
                        // match the check in onActivityResult. Once a picture exists, a tap previews it
                        // instead.
                        if (UIHelper.isNullForString(studentPartQuestionListDTO.getStudentAnswerUrl())) {
                            PictureSelector.create(MixSingleOptionsFragment.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        } else {
                            Intent intent = new Intent(getContext(), PreViewActivity.class);
                            intent.putExtra("url", NetWorkToolsClient.getRealPathUrl(studentPartQuestionListDTO.getStudentAnswerUrl()));
                            startActivity(intent);
                        }
                    }
                });
                // A stored URL means a picture was uploaded earlier, so it is shown instead of the
                // picker.
                if (!UIHelper.isNullForString(studentPartQuestionListDTO.getStudentAnswerUrl())) {
                    // 代表之前已经作答过了
                    showPicSelectState(false);
                    PicManager.LoadNormalImage(getContext(), NetWorkToolsClient.getRealPathUrl(studentPartQuestionListDTO.getStudentAnswerUrl()), iv_show_pic);
                } else {
                    showPicSelectState(true);
                }
                et_content.setVisibility(View.VISIBLE);
                lv_option.setVisibility(View.GONE);
                // Text is restored before the watcher is attached, so restoring it does not run
                // the watcher.
                et_content.setText(studentPartQuestionListDTO.getStudentAnswer());
                et_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The answer flag is 1 while there is text or a picture, and 0 only when
                        // both are empty; an empty box stores "".
                        if (!UIHelper.isNullForString(et_content.getText().toString())) {
                            studentPartQuestionListDTO.setStudentAnswer("" + et_content.getText().toString());
                            studentPartQuestionListDTO.setAnswerFlag(1);
                        } else {
                            if (!UIHelper.isNullForString(studentPartQuestionListDTO.getStudentAnswerUrl())) {
                                studentPartQuestionListDTO.setStudentAnswer("");
                                studentPartQuestionListDTO.setAnswerFlag(1);
                            } else {
                                studentPartQuestionListDTO.setStudentAnswer("");
                                studentPartQuestionListDTO.setAnswerFlag(0);
                            }
                        }
                    }
                });
            } else {
                et_content.setVisibility(View.GONE);
                lv_option.setVisibility(View.VISIBLE);
                // The adapter gets the question and isShowDetail, so option selection and correct
                // or wrong marks are handled there.
                adapter = new MixedSingleFragmentAdapter(getContext(), studentPartQuestionListDTO.getQuestionOptionList(), studentPartQuestionListDTO.getTypeId(), studentPartQuestionListDTO, isShowDetail);
                lv_option.setAdapter(adapter);
                // 渲染选项、错误的、对的依赖 adapter
            }
            // 是否考试已经结束
            if (isShowDetail) {
                et_content.setHint("");
                if (UIHelper.isNullForString(studentPartQuestionListDTO.getStudentAnswerUrl())) {
                    rl_pic.setVisibility(View.GONE);
                }
                et_content.setFocusable(false);
                // Replaces the camera or preview listener set above, so a tap only previews the
                // uploaded picture.
                rl_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), PreViewActivity.class);
                        intent.putExtra("url", NetWorkToolsClient.getRealPathUrl(studentPartQuestionListDTO.getStudentAnswerUrl()));
                        startActivity(intent);
                    }
                });
            } else {
                et_content.setFocusable(true);
            }
            if (isShowDetail) {
                if (!UIHelper.isNullForString(studentPartQuestionListDTO.getAnalysis())) {
                    tv_answer_analysis.setText(Html.fromHtml(studentPartQuestionListDTO.getAnalysis(), new URLImageParser(tv_answer_analysis, getContext()), null));
                }
                iv_close.setVisibility(View.GONE);
                tv_answer_score.setText(studentPartQuestionListDTO.getStudentScore() + "");
                ll_bottom.setVisibility(View.VISIBLE);
                // Flag 1 means correct and 2 means wrong; any other value is shown as partly
                // correct.
                if (studentPartQuestionListDTO.getQuestionCorrectFlag() == 1) {
                    iv_answer_statue.setImageResource(R.drawable.icon_question_result_01);
                    tv_answer_statue.setText("回答正确");
                } else if (studentPartQuestionListDTO.getQuestionCorrectFlag() == 2) {
                    iv_answer_statue.setImageResource(R.drawable.icon_question_result_02);
                    tv_answer_statue.setText("回答错误");
                } else {
                    iv_answer_statue.setImageResource(R.drawable.icon_question_result_03);
                    tv_answer_statue.setText("部分正确");
                }
                if (studentPartQuestionListDTO.getTypeId() == ExamineConfig.ANSWER_TYPE) {
                    // 代表为填空题
                    tv_answer_true.setText("");
                    tv_answer_true.append(Html.fromHtml(studentPartQuestionListDTO.getReferenceAnswer(), new URLImageParser(tv_answer_true, getContext()), null));
                } else if (studentPartQuestionListDTO.getTypeId() == ExamineConfig.SINGLE_TYPE) {
                    // The letter shown is the position of the option whose proofread value equals
                    // the reference answer, so the third option gives "C".
                    int index = -1;
                    for (int i = 0; i < studentPartQuestionListDTO.getQuestionOptionList().size(); i++) {
                        if (studentPartQuestionListDTO.getQuestionOptionList().get(i).getProofread().equals(studentPartQuestionListDTO.getReferenceAnswer())) {
                            index = i;
                            break;
                        }
                    }
                    tv_answer_true.setText(dealNUM(index));
                } else if (studentPartQuestionListDTO.getTypeId() == ExamineConfig.JUDGE_TYPE) {
                    // 判断题
                    if (studentPartQuestionListDTO.getReferenceAnswer().equals("T")) {
                        tv_answer_true.setText("正确");
                    } else {
                        tv_answer_true.setText("错误");
                    }
                } else {
                    // The reference holds comma-separated proofread values; each one is matched to
                    // its option, so values matching options 0 and 2 give "  A  C".
                    String textResult = "";
                    String referenceAnswer = studentPartQuestionListDTO.getReferenceAnswer();
                    String[] referenceValues = referenceAnswer.split(",");
                    for (String value : referenceValues) {
                        for (int i = 0; i < studentPartQuestionListDTO.getQuestionOptionList().size(); i++) {
                            if (value.equals(studentPartQuestionListDTO.getQuestionOptionList().get(i).getProofread())) {
                                textResult = textResult + "  " + dealNUM(i);
                                break;
                            }
                        }
                    }
                    tv_answer_true.setText(textResult);
                }
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    /**
     * True only when the text has more lines than the box's line limit, which is when the box
     * needs its own scrolling.
     */
    private boolean canVerticalScroll(EditText editText) {
        int lineCount = editText.getLineCount();
        int maxLines = editText.getMaxLines();
        if (lineCount > maxLines) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves forward from 'A' by the index, so dealNUM(0) is "A" and dealNUM(2) is "C".
     */
    public String dealNUM(int before) {
        char[] cs = "A".toCharArray();
        cs[0] += before;
        return String.valueOf(cs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results for the CHOOSE_REQUEST code set by the camera call in
        // onCreateView are handled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片、视频、音频选择结果回调
                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(intent);
                // Only the first picture is uploaded; the dialog stays open until the upload
                // callback closes it.
                if (localMedia.size() > 0) {
                    showProgressDialog();
                    // 不作处理 等待上传结果回调
                    neuPicUploadPicUtil.upLoadPic(getActivity(), localMedia.get(0));
                }
            }
        }
    }

    /**
     * Passing true shows the picker and hides the preview and close button; passing false does the
     * reverse.
     */
    public void showPicSelectState(boolean result) {
        // true未选择 false 已选择
        if (result) {
            iv_show_pic.setVisibility(View.GONE);
            ll_select_pic.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
        } else {
            iv_show_pic.setVisibility(View.VISIBLE);
            ll_select_pic.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On every layout pass, the keyboard is taken to be open when the hidden part of the window is
     * more than a quarter of the root height.
     */
    private void addLayoutListenner(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                main.getWindowVisibleDisplayFrame(rect);
                // For example, with a root height of 2000 and a visible frame bottom of 1200, 800
                // is hidden, which exceeds 500.
                int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                if (mainInvisibleHeight > main.getRootView().getHeight() / 4) {
                    //软键盘弹出来的时候
                    if (isFirst) {
                        int srollViewLocation[] = new int[2];
                        //获取scrollToView在窗体的坐标
                        scroll.getLocationInWindow(srollViewLocation);
                        // With the ScrollView at window y 300, height 1500 and frame bottom 1200,
                        // ll_home scrolls up by 600.
                        int srollViewBottom = srollViewLocation[1] + scroll.getHeight() - rect.bottom;
                        main.scrollTo(0, srollViewBottom);
                        isFirst = false;
                    }
                } else {
                    //软键盘没有弹出来的时候
                    main.scrollTo(0, 0);
                    isFirst = true;
                }
            }
        });
    }

    /**
     * The dialog is created once, when a context exists, and reused for later uploads; a tap
     * outside it does not dismiss it.
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            if (getContext() != null) {
                progressDialog = CustomProgressDialog.createDialog(getContext());
            }
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog has been created.
     */
    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
