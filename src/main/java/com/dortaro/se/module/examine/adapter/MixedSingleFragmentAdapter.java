/*
 * Shows the options of one question as a list and writes the student's choice back into the
 * question entity given at construction. Each bind draws the option's selection icon and colors
 * from its selectState. Unless the question is true/false, it also adds an A., B., … prefix, then
 * renders the option text as HTML with images loaded through URLImageParser. A click updates
 * selectState across the option list, sets answerFlag and studentAnswer on the entity according to
 * mtype, and then calls notifyDataSetChanged so every row redraws from the new states. When
 * isShowDetail is true, the icons are hidden and clicks do nothing, giving a read-only view.
 */
package com.dortaro.se.module.examine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.examine.ExamineConfig;
import com.dortaro.se.module.examine.bean.ExamineInfoBean;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.loadExamine.URLImageParser;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MixedSingleFragmentAdapter extends BaseAdapter {
    private List<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO> mBean;
    private Context mContext;


    private ViewHolder holder;
    /**
     * Compared against ExamineConfig's MUL_TYPE, SINGLE_TYPE, JUDGE_TYPE and ANSWER_TYPE; on
     * click, a value matching none of these falls through to the true/false branch.
     */
    private int mtype;
    /**
     * The question being answered; the click handler writes its answerFlag, the same flag
     * ExamineAnswerItemAdapter tests for 1 to highlight a question number.
     */
    private ExamineInfoBean.DataDTO.StudentPartQuestionListDTO studentPartQuestionListDTO;
    private boolean isShowDetail;

    public MixedSingleFragmentAdapter(Context context, List<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO> bean, int type, ExamineInfoBean.DataDTO.StudentPartQuestionListDTO entity) {
        this(context, bean, type, entity, false);
    }

    public MixedSingleFragmentAdapter(Context context, List<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO> bean, int type, ExamineInfoBean.DataDTO.StudentPartQuestionListDTO entity, Boolean isShow) {
        mBean = bean;
        mContext = context;
        mtype = type;
        studentPartQuestionListDTO = entity;
        isShowDetail = isShow;
    }

    @Override
    public int getCount() {
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_mix_options, null);
            holder = new ViewHolder();

            holder.tv_option = convertView.findViewById(R.id.tv_option);
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            holder.iv_select_state = convertView.findViewById(R.id.iv_select_state);

            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the icon, the text color and the background, so a recycled row never
        // keeps another option's look.
        if (mBean.get(position).isSelectState()) {
            if (mtype == ExamineConfig.MUL_TYPE) {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_multiple_selected, holder.iv_select_state);
            } else {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_single_selected, holder.iv_select_state);
            }


            holder.tv_option.setTextColor(Color.parseColor("#ffffff"));
            holder.ll_parent.setBackgroundResource(R.drawable.shape_question_select);

            // A selected true/false option flagged isSingleNoAnswer is drawn with the unselected
            // colors, though its icon stays the selected one.
            if (mtype == ExamineConfig.JUDGE_TYPE && mBean.get(position).isSingleNoAnswer()) {
                holder.tv_option.setTextColor(Color.parseColor("#27274a"));
                holder.ll_parent.setBackgroundResource(R.drawable.shape_question_unselect);
            }
        } else {
            if (mtype == ExamineConfig.MUL_TYPE) {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_multiple_normal, holder.iv_select_state);
            } else {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_single_normal, holder.iv_select_state);
            }

            holder.tv_option.setTextColor(Color.parseColor("#27274a"));
            holder.ll_parent.setBackgroundResource(R.drawable.shape_question_unselect);


        }


        // Detail mode hides the icon so only the option text and its background show.
        if (isShowDetail) {
            holder.iv_select_state.setVisibility(View.GONE);
        } else {
            holder.iv_select_state.setVisibility(View.VISIBLE);
        }


        // Cleared before append because a recycled TextView still holds the previous option's
        // content.
        holder.tv_option.setText("");
        if (mtype == ExamineConfig.JUDGE_TYPE) {

            holder.tv_option.append(Html.fromHtml(mBean.get(position).getQuestionOption(), new URLImageParser(holder.tv_option, mContext), null));
        } else {
            // 在选项内容前加上 A. B. ... 序号，HTML 内容则插到首个 "p>" 之后
            int index = mBean.get(position).getQuestionOption().indexOf("p>");
            // For "<p>text</p>" at position 1, index is 1 and inserting at index + 2 = 3 gives
            // "<p>B.text</p>", so the letter lands inside the paragraph. Text without "p>" gets
            // "B." placed in front instead.
            if (index != -1) {
                StringBuffer option = new StringBuffer(mBean.get(position).getQuestionOption());
                option.insert(index + 2, dealNUM(position) + ".");

                holder.tv_option.append(Html.fromHtml(option.toString(), new URLImageParser(holder.tv_option, mContext), null));
            } else {
                holder.tv_option.append(Html.fromHtml(dealNUM(position) + "." + mBean.get(position).getQuestionOption(), new URLImageParser(holder.tv_option, mContext), null));

            }
        }

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (isShowDetail) { // 详情答案不能进行点击
                    return;
                }

                if (mtype == ExamineConfig.MUL_TYPE) {//多选
                    // Toggle first, then scan the whole list to learn whether any option is still
                    // chosen after this click.
                    mBean.get(position).setSelectState(!mBean.get(position).isSelectState());
                    boolean isSelect = false;
                    for (ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO bean : mBean) {
                        if (bean.isSelectState()) {
                            isSelect = true;
                            break;
                        }
                    }
                    if (isSelect) {
                        // 此题有选中的，处理不同回显状态
                        studentPartQuestionListDTO.setAnswerFlag(1);
                        List<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO> selectList = new ArrayList<>();

                        for (ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO bean : mBean) {
                            if (bean.isSelectState()) {
                                selectList.add(bean);
                            }
                        }

                        // The selected options' proofread values are joined with commas in list
                        // order. For example, choosing the first and third options with proofread
                        // A and C gives "A,C".
                        String temp = "";
                        for (int i = 0; i < selectList.size(); i++) {
                            if (selectList.get(i).isSelectState()) {
                                if (i == selectList.size() - 1) {
                                    temp = temp + selectList.get(i).getProofread();
                                } else {
                                    temp = temp + selectList.get(i).getProofread() + ",";
                                }
                            }
                        }
                        studentPartQuestionListDTO.setStudentAnswer(temp);
                    } else {
                        // 无选中项处理
                        studentPartQuestionListDTO.setAnswerFlag(0);
                        studentPartQuestionListDTO.setStudentAnswer("");
                    }

                } else if (mtype == ExamineConfig.ANSWER_TYPE) {//问答 暂时没有
                } else {//单选、判断
                    // Clearing every option first leaves exactly one selected, the clicked one,
                    // and its proofread value becomes the answer.
                    if (mtype == ExamineConfig.SINGLE_TYPE) {//单选
                        for (ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO bean : mBean) {
                            bean.setSelectState(false);
                        }
                        mBean.get(position).setSelectState(true);

                        studentPartQuestionListDTO.setAnswerFlag(1);
                        studentPartQuestionListDTO.setStudentAnswer("" + mBean.get(position).getProofread());
                    } else {//判断
                        // Same one-selected rule as single choice, but the answer stored is "T"
                        // when the chosen option's proofread equals "1" and "F" for any other
                        // value.
                        for (ExamineInfoBean.DataDTO.StudentPartQuestionListDTO.QuestionOptionListDTO bean : mBean) {
                            bean.setSelectState(false);
                        }
                        mBean.get(position).setSelectState(true);

                        studentPartQuestionListDTO.setAnswerFlag(1);
                        if (mBean.get(position).getProofread().equals("1")) {
                            //正确
                            studentPartQuestionListDTO.setStudentAnswer("T");
                        } else {
                            studentPartQuestionListDTO.setStudentAnswer("F");
                        }
                    }
                }
                // Redraws all rows, not only the clicked one, since single and true/false clicks
                // also clear the other options' states.
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    class ViewHolder {
        TextView tv_option;
        ImageView iv_select_state;
        LinearLayout ll_parent;
    }


    /**
     * Returns the letter for a zero-based position by adding it to 'A': 0 gives "A" and 2 gives
     * "C". Past 25 it runs into the characters after 'Z', so 26 gives "[".
     */
    public String dealNUM(int num) {
        String s = "A";   //以字符 A 为起点
        char[] chars = s.toCharArray();
        chars[0] += num;  //往上挪就是加号，依次挪到B，再挪到C依次下去
        return String.valueOf(chars);
    }
}
