/*
 * Binds a list of course entries to rows of a list, each row showing the course name, term,
 * teacher, cover image, the teacher's avatar or initial, and a badge for ended courses. Rows are
 * recycled through a ViewHolder kept in each view's tag, so every bind must reset anything a
 * previous item may have set. Tapping a row that has not ended opens CourseInfoActivity with the
 * course's identifiers plus the adapter's type value, which callers set through setType.
 */
package com.dortaro.se.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.course.activity.CourseInfoActivity;
import com.dortaro.se.module.home.bean.CourseBean;
import com.dortaro.se.utils.HeadPicUtils;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseBean.DataDTO.CourseListDTO> mBean;
    private ViewHolder holder;
    /**
     * Read by the click listener at tap time rather than captured at bind time, so a setType call
     * after rows are drawn still changes the "type" extra sent.
     */
    private int type = 0;


    public CourseAdapter(Context context, List<CourseBean.DataDTO.CourseListDTO> bean) {
        mBean = bean;
        mContext = context;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    @Override
    public int getCount() {
        // Reports zero rows whenever UIHelper.isNullForList flags the list, so the other methods
        // are only asked for positions 0 to size minus one.
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int i) {
        return mBean.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A null convertView means nothing can be recycled, so the row is inflated, its views are
        // looked up once, and they are cached in the tag for later binds.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_course, null);
            holder = new ViewHolder();
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            holder.tv_course_name = convertView.findViewById(R.id.tv_course_name);
            holder.tv_xn = convertView.findViewById(R.id.tv_xn);
            holder.tv_xq = convertView.findViewById(R.id.tv_xq);
            holder.tv_design_name = convertView.findViewById(R.id.tv_design_name);
            holder.iv_icon = convertView.findViewById(R.id.iv_icon);
            holder.iv_head = convertView.findViewById(R.id.iv_head);
            holder.iv_course_state = convertView.findViewById(R.id.iv_course_state);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
            // Scaling is applied only on inflation; a recycled row already carries the scaled
            // sizes.
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with an empty string turns any value into text, so a null name is shown as
        // the word null instead of throwing.
        holder.tv_course_name.setText("" + mBean.get(position).getCourseName());
        holder.tv_xn.setText("" + mBean.get(position).getTermName());
        holder.tv_design_name.setText("" + mBean.get(position).getTeacherName());
        PicManager.LoadPathRoundImage(mContext, mBean.get(position).getCourseCover(), holder.iv_icon, R.drawable.bg_course_default);
        // Without an avatar URL a local default head image is shown with the teacher's first
        // character drawn over it, e.g. a teacher name "Wang" shows "W".
        if (UIHelper.isNullForString(mBean.get(position).getAvatar())) {
            PicManager.LoadLocalResourceImage(mContext, HeadPicUtils.getResource(3), holder.iv_head);
            if (!UIHelper.isNullForString(mBean.get(position).getTeacherName())) {
                String s = mBean.get(position).getTeacherName().substring(0, 1);
                holder.tv_name.setText(s);
            } else {
                holder.tv_name.setText("");
            }
        } else {
            // Clears an initial that a recycled row may still show from an earlier item without an
            // avatar.
            holder.tv_name.setText("");
            PicManager.LoadPathHeadNormalImage(mContext, mBean.get(position).getAvatar(), holder.iv_head);
        }
        // Only an isEnd value of exactly 1 shows the ended badge; any other value clears the image
        // so a recycled row does not keep an earlier badge.
        if (mBean.get(position).getIsEnd() == 1) {
            PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_course_status_02, holder.iv_course_state);
        } else {
            holder.iv_course_state.setImageDrawable(null);
        }
        // A new listener is set on every bind, replacing the recycled row's old one, and it
        // captures this bind's position.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ended courses only show a toast saying the course has ended, and no screen is
                // opened.
                if (mBean.get(position).getIsEnd() == 1) {
                    UIHelper.showToast("该课程已结课，无法继续学习");
                } else {
                    Intent intent = new Intent(mContext, CourseInfoActivity.class);
                    // The teaching arrangement id is sent twice, under "teachId" and under
                    // "teachingArrangementId".
                    intent.putExtra("teachId", mBean.get(position).getTeachingArrangementId());
                    intent.putExtra("courseName", mBean.get(position).getCourseName());
                    intent.putExtra("classID", mBean.get(position).getClassId());
                    intent.putExtra("teachingType", mBean.get(position).getTeachingType());
                    intent.putExtra("termId", mBean.get(position).getTermId());
                    intent.putExtra("teacherId", mBean.get(position).getTeacherId());
                    intent.putExtra("type", type);
                    intent.putExtra("teachingArrangementId", mBean.get(position).getTeachingArrangementId());
                    intent.putExtra("courseId", mBean.get(position).getCourseId());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_course_name, tv_xn, tv_xq, tv_design_name, tv_name;
        ImageView iv_icon, iv_course_state, iv_head;
        LinearLayout ll_parent;

    }

}
