/*
 * Binds a list of discussion replies to rows built from item_discuss_replay, showing the author,
 * an avatar or the author's initial, the reply text, an optional picture, the time, and like and
 * reply counts. Tapping the picture opens a preview, tapping the row opens the reply thread when
 * allowClick is set, tapping the like area toggles the like through a network request, and the
 * current user's own replies show a delete icon that asks for confirmation before sending a
 * delete. Server replies change the shared beans in place (like state and count, or removal) and
 * then call notifyDataSetChanged, which runs getView again for the visible rows.
 */
package com.dortaro.se.module.discuss.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.discuss.DiscussReplayAnswerActivity;
import com.dortaro.se.module.discuss.bean.DiscussReplayBean;
import com.dortaro.se.module.preview.PreViewActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.HeadPicUtils;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.dialog.AlertDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import okhttp3.Call;

public class DiscussReplayAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so removals in sendDelReuqest also shrink the caller's list.
     */
    private List<DiscussReplayBean> mBean;
    /**
     * Reassigned at the start of every getView call, so it carries nothing from one row to the
     * next; the click listeners never read it.
     */
    private ViewHolder holder;
    private final int QUESTION = 1;
    private final int ANSWER = 2;
    private final int VOTE = 3;
    /**
     * Controls both whether the message area is visible and whether tapping a row opens the thread
     * screen.
     */
    private boolean allowClick = false;
    /**
     * Target like state for the most recent like request: 1 to like, 0 to unlike. Each request
     * keeps its own copy, because a later tap overwrites this field.
     */
    private int repositoryStatus = 0;
    /**
     * Read once in the constructor, so the delete icons follow the user who was logged in when the
     * adapter was created.
     */
    private String currentUserId;

    public DiscussReplayAdapter(Context mContext, List<DiscussReplayBean> mBean, boolean allowClick) {
        this.mBean = mBean;
        this.mContext = mContext;
        this.allowClick = allowClick;
        currentUserId = AccountHelper.getUser().getUserId();
    }

    @Override
    public int getCount() {
        // Returns 0 when UIHelper.isNullForList flags the list, so size is never called on it.
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so the ids of later rows shift down after a delete.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view lookups and AutoUtils.auto run only when a row is first inflated; recycled rows
        // reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_discuss_replay, null);
            holder = new ViewHolder();
            holder.iv_head = convertView.findViewById(R.id.iv_head);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_role = convertView.findViewById(R.id.tv_role);
            holder.iv_pic = convertView.findViewById(R.id.iv_pic);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_praise = convertView.findViewById(R.id.tv_praise);
            holder.tv_msg = convertView.findViewById(R.id.tv_msg);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.ll_praise = convertView.findViewById(R.id.ll_praise);
            holder.iv_praise = convertView.findViewById(R.id.iv_praise);
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            holder.ll_msg = convertView.findViewById(R.id.ll_msg);
            holder.iv_delete = convertView.findViewById(R.id.iv_delete);
            holder.tv_head_name = convertView.findViewById(R.id.tv_head_name);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(mBean.get(position).getCreateUser() + "");
        holder.tv_title.setText(mBean.get(position).getReplyContent());
        // With no avatar, a local image chosen by role is shown with the first character of the
        // author name drawn over it; for example, the name "abc" shows "a".
        if (UIHelper.isNullForString(mBean.get(position).getAvatar())) {
            PicManager.LoadLocalResourceImage(mContext, HeadPicUtils.getResource(mBean.get(position).getRoles()), holder.iv_head);
            if (!UIHelper.isNullForString(mBean.get(position).getCreateUser())){
                String name = mBean.get(position).getCreateUser();
                holder.tv_head_name.setText(name.substring(0, 1));
            } else {
                holder.tv_head_name.setText("");
            }
        } else {
            // Clears the initial because a recycled row may still hold the previous author's
            // letter.
            holder.tv_head_name.setText("");
            PicManager.LoadPathHeadNormalImage(mContext, mBean.get(position).getAvatar(), holder.iv_head);
        }
        PicManager.LoadNormalImage(mContext, NetWorkToolsClient.getRealPathUrl(mBean.get(position).getReplyResourcePath()), holder.iv_pic);
        holder.tv_time.setText(mBean.get(position).getCreateTime() + "");
        holder.tv_praise.setText(mBean.get(position).getLikeNum() + "");
        holder.tv_msg.setText(mBean.get(position).getReplyNum()+"");
        // The delete icon appears only on replies whose reply user id matches the current user id.
        if (mBean.get(position).getReplyUserId().equals(currentUserId))
            holder.iv_delete.setVisibility(View.VISIBLE);
        else holder.iv_delete.setVisibility(View.GONE);
        // Each visibility is set in both branches because a recycled row keeps whatever state it
        // was last bound with.
        if (allowClick) {
            holder.ll_msg.setVisibility(View.VISIBLE);
        } else {
            holder.ll_msg.setVisibility(View.GONE);
        }
        if (mBean.get(position).getRoles() == 3) holder.tv_role.setVisibility(View.VISIBLE);
        else holder.tv_role.setVisibility(View.GONE);
        if (UIHelper.isNullForString(mBean.get(position).getReplyResourcePath())) {
            holder.iv_pic.setVisibility(View.GONE);
        } else holder.iv_pic.setVisibility(View.VISIBLE);
        // An isLike value of 1 shows the selected icon. Any other value shows the normal icon.
        if (mBean.get(position).getIsLike() == 1) {
            holder.iv_praise.setImageResource(R.drawable.icon_discuss_dz_selected);
        } else {
            holder.iv_praise.setImageResource(R.drawable.icon_discuss_dz_normal);
        }

        // Each bind replaces all four listeners. They capture this row's position and look up the
        // bean only when clicked, after any notifyDataSetChanged has rebound the rows.
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PreViewActivity.class);
                intent.putExtra("url", NetWorkToolsClient.getRealPathUrl(mBean.get(position).getReplyResourcePath()));
                mContext.startActivity(intent);
            }
        });

        holder.ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLikeReuqest(mBean.get(position));
            }
        });

        // The reply id is sent under the "questionId" key, together with the whole bean, to the
        // thread screen.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick) return;
                Intent intent = new Intent(mContext, DiscussReplayAnswerActivity.class);
                intent.putExtra("questionId", mBean.get(position).getReplyId());
                intent.putExtra("bean", mBean.get(position));
                mContext.startActivity(intent);
            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request is sent only from the confirm button. The cancel handler does
                // nothing beyond what the dialog does itself.
                new AlertDialog(mContext).builder().setTitle("提示").setMsg("确定删除").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendDelReuqest(mBean.get(position));
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
            }
        });

        return convertView;
    }

    /**
     * Toggles the like state: an isLike of 0 requests 1, and any other value requests 0. For
     * example, with isLike 0 and likeNum 5, the request sends 1, and on reply the bean becomes
     * isLike 1 with likeNum 6.
     */
    public void sendLikeReuqest(final DiscussReplayBean discussReplayBean) {

        if (discussReplayBean.getIsLike() == 0) {
            repositoryStatus = 1;
        } else repositoryStatus = 0;

        // Each reply applies the status its own request sent, and only when it changes the like,
        // so taps on other rows or a second tap before the reply count once.
        final int status = repositoryStatus;
        NeuNetworkRequest.getThis().addLikesRelation(discussReplayBean.getReplyId(), repositoryStatus, "1",
                new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (discussReplayBean.getIsLike() == status) {
                            return;
                        }
                        discussReplayBean.setIsLike(status);
                        // A status of 0 takes one like away and a status of 1 adds one, so the
                        // count follows the state that was just applied.
                        if (status == 0) {
                            discussReplayBean.setLikeNum(discussReplayBean.getLikeNum() - 1);
                        } else
                            discussReplayBean.setLikeNum(discussReplayBean.getLikeNum() + 1);
                        notifyDataSetChanged();
                    }

                    // On error the bean is left unchanged, so the row keeps its earlier like state
                    // and count.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);

                    }
                });

    }

    /**
     * On any server response the bean is removed with List.remove(Object), which takes out the
     * first element equal to it. If it is already gone, nothing changes except the refresh.
     */
    public void sendDelReuqest(final DiscussReplayBean discussReplayBean) {
        NeuNetworkRequest.getThis().delReply(discussReplayBean.getReplyId(), new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                mBean.remove(discussReplayBean);
                notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

            }
        });
    }


    /**
     * Holds a row's child views so they are looked up only once per inflated view.
     */
    class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_role;
        ImageView iv_pic;
        TextView tv_time;
        TextView tv_praise;
        TextView tv_msg;
        TextView tv_title;
        LinearLayout ll_top;
        RelativeLayout rl_top;
        LinearLayout ll_bottom;
        GridView gv_answer;
        LinearLayout ll_praise;
        ImageView iv_praise;
        LinearLayout ll_parent;
        View dialogView;
        LinearLayout ll_msg;
        ImageView iv_delete;
        TextView tv_head_name;
    }
}
