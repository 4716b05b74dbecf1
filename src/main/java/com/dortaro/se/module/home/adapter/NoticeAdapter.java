/*
 * Shows one page of notices, where the icon, the course row and the unread dot are chosen from the
 * request parameters the page was loaded with, not from each item. Rows are recycled through a
 * ViewHolder in the view tag, so each bind sets or resets every view it uses. Tapping a row hands
 * the item to the NoticeTransmitUtil singleton, opens NoticeActivity with a title picked from the
 * notice type, and, for lists that are not already read, asks the server to mark the notice read.
 * The row is removed and the list refreshed only after the server answers.
 */
package com.dortaro.se.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.module.home.NoticeFragment;
import com.dortaro.se.module.home.bean.NoticeBean;
import com.dortaro.se.module.home.bean.NoticeRequestParam;
import com.dortaro.se.module.home.utils.NoticeTransmitUtil;
import com.dortaro.se.module.notice.NoticeActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.widget.loadExamine.URLImageParser;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import okhttp3.Call;

public class NoticeAdapter extends BaseAdapter {
    private boolean currentShow = false;
    private Context mContext;
    private List<NoticeBean.PageDataDTO> mBean;
    private ViewHolder holder;
    /**
     * The query behind this list; getView and the click listener read its noticeType and
     * readStatus for every row, so all rows of one adapter share the same icon, course row and
     * unread dot, and the param must not be null.
     */
    private NoticeRequestParam mRequestParam;

    public NoticeAdapter(Context context, List<NoticeBean.PageDataDTO> bean, NoticeRequestParam param) {
        mBean = bean;
        mContext = context;
        mRequestParam = param;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested for it.
        return mBean == null ? 0 : mBean.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_notice, null);
            AutoUtils.auto(convertView);
            holder = new ViewHolder();
            holder.iv_type = convertView.findViewById(R.id.iv_type);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.tv_notice_name = convertView.findViewById(R.id.tv_notice_name);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            holder.ll_course = convertView.findViewById(R.id.ll_course);
            holder.tv_course_name = convertView.findViewById(R.id.tv_course_name);
            holder.iv_unread = convertView.findViewById(R.id.iv_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon depends on the list's notice type, so it is the same for every row here.
        if (mRequestParam.getContent().getNoticeType() == NoticeFragment.NOTICESYSTYPE) {//公告类型 noticeType：1：系统消息；3：课程公告；其他：其他消息
            holder.iv_type.setImageResource(R.drawable.icon_message_type_02);
        } else if (mRequestParam.getContent().getNoticeType() == NoticeFragment.NOTICECOURSE) {
            holder.iv_type.setImageResource(R.drawable.icon_message_type_01);
        } else {
            holder.iv_type.setImageResource(R.drawable.icon_message_type_03);
        }
        // Course and other notices show the course name row; system notices hide it, which also
        // resets a recycled row that showed it before.
        if (mRequestParam.getContent().getNoticeType() == NoticeFragment.NOTICECOURSE || mRequestParam.getContent().getNoticeType() == NoticeFragment.NOTICEOTHER) {
            holder.ll_course.setVisibility(View.VISIBLE);
            holder.tv_course_name.setText("" + mBean.get(position).getCourseName());

        } else {
            holder.ll_course.setVisibility(View.GONE);
        }
        // The dot is hidden for lists of read notices (readStatus 1) and for every system notice
        // list, whatever the status.
        if (mRequestParam.getContent().getReadStatus() == 1 || mRequestParam.getContent().getNoticeType() == NoticeFragment.NOTICESYSTYPE) {
            holder.iv_unread.setVisibility(View.GONE);
        } else {
            holder.iv_unread.setVisibility(View.VISIBLE);
        }
        holder.tv_title.setText("" + mBean.get(position).getNoticeName());
        // The text is cleared before appending, or a recycled row would add this notice's content
        // after the previous one's.
        holder.tv_content.setText("");
        // The notice content is parsed as HTML, and its image tags are resolved through
        // URLImageParser, which is given the target TextView.
        holder.tv_content.append(Html.fromHtml(mBean.get(position).getNoticeContent(),
                new URLImageParser(holder.tv_content, mContext), null));
        holder.tv_time.setText(mBean.get(position).getReleaseTime());
        holder.tv_notice_name.setText(mBean.get(position).getCreateUser());
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole item is passed through the singleton; the intent itself carries only
                // the title.
                NoticeTransmitUtil.getThis().setPageDataDTO(mBean.get(position));
                Intent intent = new Intent(mContext, NoticeActivity.class);
                // Type 1 gives the system message title, type 3 the course announcement title, and
                // any other type the other messages title.
                intent.putExtra("title", mRequestParam.getContent().getNoticeType() == NoticeFragment.NOTICESYSTYPE ? "系统消息" : mRequestParam.getContent().getNoticeType() == NoticeFragment.NOTICECOURSE ? "课程公告" : "其他消息");
                mContext.startActivity(intent);
                // Only lists that are not marked read trigger the request, so tapping a notice in
                // a read list just opens it.
                if (mRequestParam.getContent().getReadStatus() != 1) {
                    // The item object is passed along so the callback can remove that exact entry
                    // later.
                    sendRequest(mBean.get(position).getNoticeId(), AccountHelper.getUser().getUserId(), mBean.get(position));
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_parent, ll_course;
        ImageView iv_type, iv_unread;
        TextView tv_title, tv_des, tv_content, tv_time, tv_data, tv_type, tv_notice_name, tv_course_name;
    }

    // Marks the notice as read and removes it from the unread list once the server answers
    public void sendRequest(String noticeId, String userId, NoticeBean.PageDataDTO tempBean) {
        NeuNetworkRequest.getThis().updReadStatus(noticeId, userId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int index) {
                super.onResponse(response, index);
                Logger.i("lr", response);
                // Removal is by object, not by position, since the list may have changed while the
                // request was pending; on failure or error the item stays in the list.
                mBean.remove(tempBean);
                // Refreshes the list so the row count and the rows shown match the shortened list.
                NoticeAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void faill(String msg) {
                super.faill(msg);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }
}
