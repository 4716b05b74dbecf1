/*
 * Binds a list of interaction items to list-view rows and turns a row tap into a call on the
 * supplied InteractionCallBack. getView inflates or recycles a row and fills its icon, title and
 * type name from the item's type-derived getters. It then attaches a click listener that
 * dispatches on the item's numeric type. Attendance items go to the gesture or QR callback by
 * attendanceType, answer items open a dialog whose button forwards the item and the dialog, and
 * vote and barrage items go straight to their callbacks. The caller's list is held by reference
 * and read by position on every bind and every tap.
 */
package com.dortaro.se.module.interaction.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.interaction.bean.InteractionBean;
import com.dortaro.se.module.interaction.inter.InteractionCallBack;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.orhanobut.dialogplus.DialogPlus;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class InteractionAdapter extends BaseAdapter {
    /**
     * Caller's list, held by reference; getView and the click listeners index into it by position,
     * so a tap reads whatever sits at that position when it happens.
     */
    private List<InteractionBean.DataDTO.BusinessListDTO> mBean;
    private Context mContext;
    /**
     * Shared across all getView calls and reassigned on each one to the current row's holder, so
     * it only refers to the right row within a single getView pass.
     */
    private ViewHolder holder;
    /**
     * Values of the item's type string after Integer.parseInt; the bean's icon and label switches
     * use the same values 1 to 4.
     */
    private final int KQ = 1;
    private final int ANSWER = 2;
    private final int VOTE = 3;
    private final int BARRGE = 4;
    private InteractionCallBack mCallBack;
    private String mCourseId;

    public InteractionAdapter(Context context, List<InteractionBean.DataDTO.BusinessListDTO> bean, String courseId, InteractionCallBack callBack) {
        this.mBean = bean;
        this.mContext = context;
        this.mCallBack = callBack;
        this.mCourseId = courseId;
    }

    @Override
    public int getCount() {
        // Reports 0 rows whenever UIHelper.isNullForList flags the list, so no row is requested in
        // that case.
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int i) {
        return mBean.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A null view means there is no recycled row, so inflate one, cache its children in a
        // ViewHolder stored as the view's tag, and scale it once with AutoUtils; a recycled row
        // already carries both.
        if (view == null) {
            //加载布局
            view = View.inflate(mContext, R.layout.item_interaction, null);
            holder = new ViewHolder();
            holder.iv_icon = view.findViewById(R.id.iv_icon);
            holder.tv_title = view.findViewById(R.id.tv_title);
            holder.tv_type_name = view.findViewById(R.id.tv_type_name);
            holder.tv_countdown = view.findViewById(R.id.tv_countdown);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_countdown_des = view.findViewById(R.id.tv_countdown_des);
            holder.rl_top = view.findViewById(R.id.rl_top);
            holder.ll_parent = view.findViewById(R.id.ll_parent);
            view.setTag(holder);
            AutoUtils.auto(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both branches set visibility because a recycled row may still carry the other state from
        // a previous item.
        if(mBean.get(position).isTitlestate()){
            holder.rl_top.setVisibility(View.VISIBLE);
        }else{
            holder.rl_top.setVisibility(View.GONE);
        }

        PicManager.LoadLocalResourceImage(mContext, mBean.get(position).getResourseIdByType(), holder.iv_icon);
        holder.tv_title.setText("" + mBean.get(position).getMtitleDes());
        holder.tv_type_name.setText("" + mBean.get(position).getResourseNameByType());

        // type must be a decimal integer string, or parseInt throws NumberFormatException; each of
        // the four known types gets the same status text.
        if (Integer.parseInt(mBean.get(position).getType()) == ANSWER) {
            holder.tv_countdown.setText("进行中");
        } else if (Integer.parseInt(mBean.get(position).getType()) == VOTE) {
            holder.tv_countdown.setText("进行中");
        } else if (Integer.parseInt(mBean.get(position).getType()) == KQ) {
            holder.tv_countdown.setText("进行中");
        }else if (Integer.parseInt(mBean.get(position).getType()) == BARRGE) {
            holder.tv_countdown.setText("进行中");
        }
        holder.tv_time.setText(mBean.get(position).getCreateTime());
        holder.tv_countdown_des.setVisibility(View.GONE);
        //条目选项
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            // A new listener replaces the row's previous one on every bind; it captures position
            // and looks the item up again at click time.
            @Override
            public void onClick(View view) {
                //考勤
                if (Integer.parseInt(mBean.get(position).getType()) == KQ) {
                    //考勤-手势
                    if(mBean.get(position).getAttendanceType()==1){
                        // attendanceType 1 goes to the gesture callback and 2 to the QR callback;
                        // any other value leaves the tap with no effect.
                        mCallBack.GestureCallBack(mBean.get(position));
                    }
                    //考勤-二维码
                    if(mBean.get(position).getAttendanceType()==2){
                        mCallBack.QRcodeCallBack(mBean.get(position));
                    }
                } else if (Integer.parseInt(mBean.get(position).getType()) == ANSWER) {
                    // Each tap inflates, scales and shows a new dialog; the adapter keeps no
                    // reference to it.
                    View dialogView = View.inflate(mContext, R.layout.dialog_interaction_answer, null);
                    AutoUtils.auto(dialogView);
                    TextView tv_answer = dialogView.findViewById(R.id.tv_answer);
                    //创建dialog
                    DialogPlus dialog = DialogPlus.newDialog(mContext)
                            .setContentWidth(AutoUtils.getPercentWidthSize(630))
                            .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(dialogView))
                            .setGravity(Gravity.CENTER)
                            .setContentBackgroundResource(R.drawable.shape_pop_whtie_bg)
                            .create();
                    dialog.show();
                    // The button does not close the dialog itself; it passes the item and the
                    // dialog to AnswerCallBack together.
                    tv_answer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Logger.i("lr","点击");
                            mCallBack.AnswerCallBack(mBean.get(position),dialog);
                        }
                    });

                } else if (Integer.parseInt(mBean.get(position).getType()) == VOTE) {
                    mCallBack.VoteCallBack(mBean.get(position));
                }else if(Integer.parseInt(mBean.get(position).getType())==BARRGE) {
                    mCallBack.BarrgeCallBack(mBean.get(position));
                }
            }
        });
        return view;
    }

    /**
     * Caches a row's child views, stored as the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        RelativeLayout rl_top;
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_type_name;
        TextView tv_countdown;
        TextView tv_time;
        LinearLayout ll_bottom;
        LinearLayout ll_top;
        LinearLayout ll_parent;
        ListView lv_course_after, lv_course_middle, lv_course_pre;
        TextView tv_countdown_des;
        View dialogView;

    }
}
