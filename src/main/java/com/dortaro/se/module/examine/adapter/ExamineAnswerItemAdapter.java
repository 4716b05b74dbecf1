/*
 * Fills a section's grid with one cell per question, showing the question number and, while
 * answers are being taken, whether the question has been answered. Clicking a cell posts an
 * OnExamineEvent of type returnExamineActivity carrying that question number on the default
 * EventBus, so the receiving screen can move to it. The click itself changes no data here.
 */
package com.dortaro.se.module.examine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.event.OnExamineEvent;
import com.dortaro.se.module.examine.bean.ExamineInfoBean;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExamineAnswerItemAdapter extends BaseAdapter {

    private List<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO> mBean;
    private Context mContext;

    private ViewHolder holder;
    /**
     * When false, cells are colored by each question's answerFlag; when true, the coloring step is
     * skipped and a cell keeps whatever colors its view already has.
     */
    private boolean answerState = false;

    public ExamineAnswerItemAdapter(Context context, List<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO> bean) {
        // Two-argument form, the one ExamineAnswerAdapter uses, so answerState stays false and the
        // answered state is always drawn.
        this(context, bean, false);
    }

    public ExamineAnswerItemAdapter(Context context, List<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO> bean, boolean isShow) {
        mBean = bean;
        mContext = context;
        answerState = isShow;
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
            convertView = View.inflate(mContext, R.layout.item_examine_answer_count, null);
            holder = new ViewHolder();

            holder.tv_options_state = convertView.findViewById(R.id.tv_options_state);
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);

            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tv_options_state.setText(mBean.get(position).getQuestionNo() + "");
        if (!answerState) { //不展示标准答案
            // MixedSingleFragmentAdapter sets answerFlag to 1 once an option is chosen and to 0
            // when a multiple-choice question is cleared; any value other than 1 gets the
            // unselected style.
            if (mBean.get(position).getAnswerFlag() == 1) { // 选中状态
                holder.tv_options_state.setTextColor(Color.parseColor("#ffffff"));
                holder.tv_options_state.setBackgroundResource(R.drawable.shape_examine_answer_select);
            } else {
                holder.tv_options_state.setTextColor(Color.parseColor("#333333"));
                holder.tv_options_state.setBackgroundResource(R.drawable.shape_examine_answer_unselect);
            }
        }

        // A new listener is set on every bind because convertView may be recycled from another
        // position, so the posted number always matches the question this cell currently shows.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnExamineEvent(OnExamineEvent.returnExamineActivity, mBean.get(position).getQuestionNo()));
            }
        });


        return convertView;
    }


    class ViewHolder {
        TextView tv_options_state;
        LinearLayout ll_parent;
    }
}
