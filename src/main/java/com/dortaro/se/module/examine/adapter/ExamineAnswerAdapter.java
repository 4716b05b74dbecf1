/*
 * Lists the sections of an exam answer sheet, one row per DataDTO, and each row shows a numbered
 * section heading above a grid of question cells. The isShow flag given at construction chooses
 * the grid's adapter for every row. When it is true, ExamineAnswerItemFinishAdapter is fed the
 * section's per-question status list; when it is false, ExamineAnswerItemAdapter is fed its
 * question list. A new child adapter is built on each bind, so the grid always draws from the
 * section's current lists.
 */
package com.dortaro.se.module.examine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.module.examine.bean.ExamineInfoBean;
import com.dortaro.se.module.interaction.inter.InteractionCallBack;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ExamineAnswerAdapter extends BaseAdapter {


    private List<ExamineInfoBean.DataDTO> mBean;
    private Context mContext;
    /**
     * Chinese numerals indexed by value; getView reads CN_NUM[position + 1], so the first section
     * is labelled 一, and only positions 0 to 11 have a label, since position 12 or above is past
     * the array's end.
     */
    private static final String[] CN_NUM = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

    //考勤  回答  投票
    private final int KQ = 1;
    private final int ANSWER = 2;
    private final int VOTE = 3;


    private String mUserId;
    private InteractionCallBack mCallBack;
    private String mTeachClassId;

    private ViewHolder holder;
    private boolean isShow;


    public ExamineAnswerAdapter(Context context, List<ExamineInfoBean.DataDTO> bean, Boolean state) {
        mBean = bean;
        mContext = context;
        isShow = state;

    }


    @Override
    public int getCount() {
        // Whatever UIHelper.isNullForList reports as null counts as zero rows, so getItem and
        // getView are never asked for a position.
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
        // Holder pattern: views are looked up once when a row is inflated and reused through the
        // tag on later binds.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_examine_answer, null);
            holder = new ViewHolder();

            holder.tv_answer_title = convertView.findViewById(R.id.tv_answer_title);
            holder.gv_answer = convertView.findViewById(R.id.gv_answer);

            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For position 0, a section with 5 questions worth 10 points gets a title of the form 一、
        // name  （共5题，10分).
        holder.tv_answer_title.setText(CN_NUM[position + 1] + "、 " +mBean.get(position).getPartName() +"  （共"+mBean.get(position).getPartNum()+"题，"+mBean.get(position).getPartScore()+"分)");
        // 已完成时展示判题结果，否则展示作答状态
        if (isShow) {
            holder.gv_answer.setAdapter(new ExamineAnswerItemFinishAdapter(mContext, mBean.get(position).getStudentPartQuestionStatus(),isShow));
        } else {
            holder.gv_answer.setAdapter(new ExamineAnswerItemAdapter(mContext, mBean.get(position).getStudentPartQuestionList()));
        }

        return convertView;
    }


    class ViewHolder {
        View dialogView;
        ImageView iv_icon;

        TextView tv_answer_title;
        GridView gv_answer;


        LinearLayout ll_top;
        LinearLayout ll_parent;
        LinearLayout ll_bottom;
        RelativeLayout rl_top;
    }


}
