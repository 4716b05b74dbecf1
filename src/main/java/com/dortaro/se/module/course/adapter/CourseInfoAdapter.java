/*
 * Feeds a ListView of calendar entries where each row is a header that expands into up to three
 * nested lists of course items. Opening a row through the header or showItem closes every other
 * entry. sendRequest then fetches that entry's details once, stores them on the entry and calls
 * notifyDataSetChanged, so the next getView pass fills the nested lists from the stored data. Open
 * state and loaded details live on the DataDTO objects themselves, not in the adapter. A live
 * badge on a row opens a web page for the adapter's teaching class.
 */
package com.dortaro.se.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortaro.se.R;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.course.bean.CourseInfoBean;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.course.inter.CourseClickCallBack;
import com.dortaro.se.common.activity.CommonWebViewActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import okhttp3.Call;

public class CourseInfoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Entries are read and written in place: the open flag and the loaded details are set on these
     * objects, which the caller also holds.
     */
    private List<CourseInfoBean.DataDTO> mBean;
    /**
     * Reassigned on every getView call; the click listeners never read it, so sharing one field
     * across rows does not affect them.
     */
    private ViewHolder holder;
    private CourseClickCallBack courseClickCallBack;
    /**
     * Passed unchanged to every nested item adapter.
     */
    private String realTermId;
    private String mUserId;
    /**
     * One value for the whole adapter, used both in the live URL and in every detail request.
     */
    private String mTeachClassId;
    private String teachingArrangementId;//课程安排Id

    /**
     * Called after each header click, once sendRequest has been issued, with the clicked entry.
     */
    public void setCourseClickCallBack(CourseClickCallBack courseClickCallBack) {
        this.courseClickCallBack = courseClickCallBack;
    }

    public CourseInfoAdapter(Context context, String teachClassId, String userId, List<CourseInfoBean.DataDTO> bean, String termId, String teachingArrangementId) {
        this.mBean = bean;
        this.mContext = context;
        this.mTeachClassId = teachClassId;
        this.mUserId = userId;
        this.realTermId = termId;
        this.teachingArrangementId=teachingArrangementId;
    }

    @Override
    public int getCount() {
        // Reports zero rows when the helper flags the list, otherwise one row per entry.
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
        // Views are looked up only when a row is first inflated, and AutoUtils scales the layout
        // once at that point; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_course_info, null);
            holder = new ViewHolder();
            holder.ll_top = convertView.findViewById(R.id.ll_top);
            holder.ll_bottom = convertView.findViewById(R.id.ll_bottom);
            holder.ll_online = convertView.findViewById(R.id.ll_online);
            holder.tv_nameinfo = convertView.findViewById(R.id.tv_nameinfo);
            holder.lv_course_pre = convertView.findViewById(R.id.lv_course_pre);
            holder.lv_course_middle = convertView.findViewById(R.id.lv_course_middle);
            holder.lv_course_after = convertView.findViewById(R.id.lv_course_after);
            holder.iv_arrow = convertView.findViewById(R.id.iv_arrow);
            holder.iv_onLine = convertView.findViewById(R.id.iv_onLine);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_nameinfo.setText("" + mBean.get(position).getCalendarName());
        // Only a living value of exactly 1 shows the animated badge; the else branch must hide it
        // because a recycled row may still show a badge from its previous entry.
        if (mBean.get(position).getLiving() == 1) {
            Glide.with(mContext).asGif().load(R.drawable.icon_live_deal).into(holder.iv_onLine);
            holder.ll_online.setVisibility(View.VISIBLE);
        } else {
            holder.ll_online.setVisibility(View.GONE);
        }
        holder.ll_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                // Built by appending to BaseLiveUrl, so that base must end where the token
                // belongs; for a teaching class id of 42 the URL ends with
                // "&teachingArrangementClassId=42", the same for every row.
                String url = NetWorkToolsClient.BaseLiveUrl + AccountHelper.getUser().getAccessToken() + "&collegeId=" +
                        AccountHelper.getUser().getCollegeId() + "&teachingArrangementClassId=" + mTeachClassId;
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }
        });
        // Open state: blue title and up arrow; the bottom area is shown even while details are
        // still loading.
        if (mBean.get(position).isShowItem()) {//打开
            holder.tv_nameinfo.setTextColor(Color.parseColor("#406bf1"));
            PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_arrow_up, holder.iv_arrow);
            // A recycled row keeps no lists of the entry it showed before: until details have
            // loaded, and for groups the details lack, the nested lists stay empty.
            holder.lv_course_pre.setAdapter(null);
            holder.lv_course_middle.setAdapter(null);
            holder.lv_course_after.setAdapter(null);
            if (mBean.get(position).getDefineBean() != null) {
                // Groups map by index: 0 to the pre list, 1 to middle, 2 to after. For example,
                // four groups fill all three lists and the fourth is ignored, while two groups
                // leave the after list empty.
                for (int i = 0; i < mBean.get(position).getDefineBean().getData().size(); i++) {
                    if (i == 0) {
                        // Each nested adapter gets the group's children together with this entry's
                        // course id and the term id.
                        CourseInfoItemAdapter adapter = new CourseInfoItemAdapter(mContext, mBean.get(position).getDefineBean().getData().get(i).getChildren(), mBean.get(position).getCourseId(),realTermId);
                        holder.lv_course_pre.setAdapter(adapter);
                    }
                    if (i == 1) {
                        CourseInfoItemAdapter adapter = new CourseInfoItemAdapter(mContext, mBean.get(position).getDefineBean().getData().get(i).getChildren(), mBean.get(position).getCourseId(),realTermId);
                        holder.lv_course_middle.setAdapter(adapter);
                    }
                    if (i == 2) {
                        CourseInfoItemAdapter adapter = new CourseInfoItemAdapter(mContext, mBean.get(position).getDefineBean().getData().get(i).getChildren(), mBean.get(position).getCourseId(),realTermId);
                        holder.lv_course_after.setAdapter(adapter);
                    }
                }
            }
            holder.ll_bottom.setVisibility(View.VISIBLE);
        } else {//关闭
            holder.tv_nameinfo.setTextColor(Color.parseColor("#333333"));
            PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_arrow_down, holder.iv_arrow);
            holder.ll_bottom.setVisibility(View.GONE);
        }
        holder.ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: an open entry is closed on its own, while opening a closed one first
                // closes all others, so it ends as the only open entry.
                if (mBean.get(position).isShowItem()) {
                    mBean.get(position).setShowItem(false);
                } else {
                    for (CourseInfoBean.DataDTO bean : mBean) {
                        bean.setShowItem(false);
                    }
                    mBean.get(position).setShowItem(true);
                }
                // Runs on close as well as open; it is what triggers the redraw, and it fetches
                // details for any entry that has none yet.
                sendRequest(mBean.get(position));
                if (courseClickCallBack != null) {
                    courseClickCallBack.callBck(mBean.get(position));
                }
            }
        });


        return convertView;
    }

    /**
     * Opens the given entry without toggling and without the click callback; if the object is not
     * in the list, every row ends up closed.
     */
    public void showItem(CourseInfoBean.DataDTO dataDTO) {
        for (CourseInfoBean.DataDTO bean : mBean) {
            bean.setShowItem(false);
        }
        dataDTO.setShowItem(true);

        sendRequest(dataDTO);
    }

    public void sendRequest(CourseInfoBean.DataDTO dataDTO) {
        // Details already loaded are reused, so only the first open of an entry goes to the
        // network.
        if (dataDTO.getDefineBean() == null) {
            NeuNetworkRequest.getThis().getStudentCalRes(dataDTO.getArrangeId(), dataDTO.getCalendarId(), mTeachClassId, mUserId, dataDTO.getCourseId(), new MyHttpResponseHandler() {
                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    Logger.i("lr", response);
                    CourseInfoItemBean bean = CacheManager.parserObjectByJson(response, CourseInfoItemBean.class);
                    // Details are cached on the entry itself, so they survive closing and
                    // reopening and are seen by anyone holding the entry.
                    dataDTO.setDefineBean(bean);
                    notifyDataSetChanged();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Nothing is stored on failure, so the entry stays without details and the
                    // next open or close sends the request again.
                    super.onError(call, e, id);
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }


    /**
     * Views of one row, kept in the row's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        LinearLayout ll_top, ll_bottom;
        LinearLayout ll_online;
        TextView tv_nameinfo;
        ImageView iv_arrow;
        ImageView iv_onLine;
        ListView lv_course_pre, lv_course_middle, lv_course_after;
    }


}
