/*
 * Lists pop-up notices, where each item carries its own notice type, so the icon is chosen per
 * row. Rows reuse the notice row layout and are recycled through a ViewHolder in the view tag.
 * Tapping a row opens NoticeActivity with the notice's own name as title and a fromHome flag,
 * hands the item over through NoticeTransmitUtil, and sends its id to the server with the college
 * code and the user id. The row is removed at once, without waiting for the server's answer.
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
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.module.home.NoticeFragment;
import com.dortaro.se.module.home.bean.PopNoticeBean;
import com.dortaro.se.module.home.bean.PopNoticeRequestBean;
import com.dortaro.se.module.home.utils.NoticeTransmitUtil;
import com.dortaro.se.module.notice.NoticeActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.widget.loadExamine.URLImageParser;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PopNoticeAdapter extends BaseAdapter {
    private boolean currentShow = false;
    private Context mContext;
    private List<PopNoticeBean> mBean;
    private ViewHolder holder;

    public PopNoticeAdapter(Context context, List<PopNoticeBean> bean) {
        mBean = bean;
        mContext = context;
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
            holder.iv_unread = convertView.findViewById(R.id.iv_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unlike the paged notice list, the type comes from each item, so one list can mix system,
        // course and other icons.
        if (mBean.get(position).getNoticeType() == NoticeFragment.NOTICESYSTYPE) {//公告类型 noticeType：1：系统消息；3：课程公告；其他：其他消息
            holder.iv_type.setImageResource(R.drawable.icon_message_type_02);
        } else if (mBean.get(position).getNoticeType() == NoticeFragment.NOTICECOURSE) {
            holder.iv_type.setImageResource(R.drawable.icon_message_type_01);
        } else {
            holder.iv_type.setImageResource(R.drawable.icon_message_type_03);
        }
        holder.tv_title.setText("" + mBean.get(position).getNoticeName());
        // The text is cleared before appending, or a recycled row would add this notice's content
        // after the previous one's.
        holder.tv_content.setText("");
        // The content is parsed as HTML, and its images are loaded through URLImageParser bound to
        // this TextView.
        holder.tv_content.append(Html.fromHtml(mBean.get(position).getNoticeContent(),
                new URLImageParser(holder.tv_content, mContext), null));
        holder.tv_time.setText(mBean.get(position).getReleaseTime());
        holder.tv_notice_name.setText(mBean.get(position).getCreateUser());
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NoticeActivity.class);
                intent.putExtra("title", mBean.get(position).getNoticeName());
                // Flags to NoticeActivity that it was opened from this pop-up list.
                intent.putExtra("fromHome", true);
                NoticeTransmitUtil.getThis().setPopNoticeBean(mBean.get(position));
                mContext.startActivity(intent);
                // The request bean lists only the tapped notice's id, together with the college
                // code and the current user's id.
                PopNoticeRequestBean bean = new PopNoticeRequestBean();
                bean.setCollegeId(AppConfig.getCollegeCode());
                bean.setUserId(AccountHelper.getUser().getUserId());
                List<String> list = new ArrayList<>();
                list.add(mBean.get(position).getNoticeId());
                bean.setNoticeIds(list);
                sendRequest(bean);
                // The row is removed right after the request is started, so the list shrinks even
                // when that request later fails; List.remove(Object) drops the first entry equal
                // to the tapped item.
                mBean.remove(mBean.get(position));
                // Refreshes the list so positions are bound again against the shortened list.
                PopNoticeAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_parent;
        ImageView iv_type, iv_unread;
        TextView tv_title, tv_des, tv_content, tv_time, tv_data, tv_type, tv_notice_name;
    }

    /**
     * Sends the ids in the bean to the server; a response is only logged, while failures and
     * errors go to the base handler, and none of them changes the list.
     */
    public void sendRequest(PopNoticeRequestBean bean) {
        NeuNetworkRequest.getThis().addNoticePop(bean, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int index) {
                super.onResponse(response, index);
                Logger.i("lr", response);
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
