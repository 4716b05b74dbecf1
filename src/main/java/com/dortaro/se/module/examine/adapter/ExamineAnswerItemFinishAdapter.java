/*
 * Fills a finished section's grid with one cell per question and colors each cell by its graded
 * status code: correct, wrong or partly correct. It uses the same item_examine_answer_count layout
 * as ExamineAnswerItemAdapter. A click on a cell also posts an OnExamineEvent of type
 * returnExamineActivity with the question number. Here, though, the number arrives as a string and
 * is parsed to an int before it is posted.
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

public class ExamineAnswerItemFinishAdapter extends BaseAdapter {

    private List<ExamineInfoBean.DataDTO.StudentPartQuestionStatusDTO> mBean;
    private Context mContext;

    private ViewHolder holder;

    private boolean answerState = false;

    public ExamineAnswerItemFinishAdapter(Context context, List<ExamineInfoBean.DataDTO.StudentPartQuestionStatusDTO> bean) {
        // Two-argument form; answerState stays false.
        this(context, bean, false);
    }

    public ExamineAnswerItemFinishAdapter(Context context, List<ExamineInfoBean.DataDTO.StudentPartQuestionStatusDTO> bean, boolean isShow) {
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

        // The question number is shown as received, so its text needs no parsing to display.
        holder.tv_options_state.setText(mBean.get(position).getQuestionNo() + "");
        // Codes other than 1, 2 or 3 have no background, as a new cell has none.
        int answerFlag = mBean.get(position).getStatusCode();
        // White text is set for every status code, including codes that leave the cell without a
        // background.
        holder.tv_options_state.setTextColor(Color.parseColor("#ffffff"));
        // 1 正确  2 错误  3 部分正确
        switch (answerFlag) {
            case 1:
                holder.tv_options_state.setBackground(mContext.getResources().getDrawable(R.drawable.shape_examine_answer_true));
                break;
            case 2:
                holder.tv_options_state.setBackground(mContext.getResources().getDrawable(R.drawable.shape_examine_answer_false));
                break;
            case 3:
                holder.tv_options_state.setBackground(mContext.getResources().getDrawable(R.drawable.shape_examine_answer_part));
                break;
            default:
                // Clearing the background matters for recycled cells: without it, a view last
                // bound to a correct question would keep its correct drawable for an unknown code.
                holder.tv_options_state.setBackground(null);
                break;
        }
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException unless the question number is a
                // plain decimal integer, so "7" posts 7 while "7a" throws. The failure happens
                // when the cell is clicked, not while it is being bound.
                EventBus.getDefault().post(new OnExamineEvent(OnExamineEvent.returnExamineActivity, Integer.parseInt(mBean.get(position).getQuestionNo())));
            }
        });


        return convertView;
    }


    class ViewHolder {
        TextView tv_options_state;
        LinearLayout ll_parent;
    }
}
