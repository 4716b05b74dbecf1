/*
 * Binds a list of discussion questions to item_discuss rows and wires each row's actions: opening
 * the reply screen, previewing the picture, toggling a like and deleting the user's own question.
 * Rows are recycled through a ViewHolder kept in the view tag, so each visual state is set in both
 * branches on every bind. Like and delete requests go through NeuNetworkRequest. A like reply
 * updates the bean in place and redraws, while a delete reply only calls
 * DisscussListener.finishDel. The current user id is read once at construction and decides which
 * rows show the delete icon.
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
import com.dortaro.se.module.discuss.DiscussReplayActivity;
import com.dortaro.se.module.discuss.bean.DiscussQuestionBean;
import com.dortaro.se.module.discuss.listener.DisscussListener;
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

public class DiscussAdapter extends BaseAdapter {

    /**
     * The caller's list, looked up by position in getView and again inside each click handler when
     * it fires.
     */
    private List<DiscussQuestionBean.PageDataDTO> mBean;
    private Context mContext;
    /**
     * Holds the row currently being bound and is reassigned on every getView call, so the handlers
     * capture position rather than this field.
     */
    private ViewHolder holder;
    private final int KQ = 1;
    private final int ANSWER = 2;
    private final int VOTE = 3;
    /**
     * Fetched once from AccountHelper; a change of user after construction takes effect only in a
     * new adapter.
     */
    private String currentUserId;
    /**
     * Scratch value that sendLikeReuqest writes just before each request: 1 to like, 0 to unlike.
     */
    private int repositoryStatus = 0;
    private DisscussListener mdisscussListener;

    public DiscussAdapter(Context context, List<DiscussQuestionBean.PageDataDTO> bean,DisscussListener listener) {
        this.mBean = bean;
        this.mContext = context;
        this.currentUserId = AccountHelper.getUser().getUserId();
        this.mdisscussListener = listener;
    }

    @Override
    public int getCount() {
        // Reports zero rows whenever UIHelper.isNullForList flags the list, instead of calling
        // size() on it.
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only a fresh row inflates and caches its child views, and AutoUtils.auto adjusts its
        // layout once; a recycled row gets its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_discuss, null);
            holder = new ViewHolder();
            holder.iv_head = convertView.findViewById(R.id.iv_head);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_role = convertView.findViewById(R.id.tv_role);
            holder.iv_pic = convertView.findViewById(R.id.iv_pic);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_praise = convertView.findViewById(R.id.tv_praise);
            holder.tv_msg = convertView.findViewById(R.id.tv_msg);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.iv_delete = convertView.findViewById(R.id.iv_delete);
            holder.ll_praise = convertView.findViewById(R.id.ll_praise);
            holder.ll_msg = convertView.findViewById(R.id.ll_msg);
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            holder.iv_praise = convertView.findViewById(R.id.iv_praise);
            holder.tv_head_name = convertView.findViewById(R.id.tv_head_name);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(mBean.get(position).getCreateUser());
        // Same avatar rule as the question screen, but the initial is also cleared when the real
        // name is empty, because a recycled row could still show the previous row's letter.
        if(UIHelper.isNullForString(mBean.get(position).getAvatar())){
            PicManager.LoadLocalResourceImage(mContext, HeadPicUtils.getResource(mBean.get(position).getRoles()), holder.iv_head);
            if (!UIHelper.isNullForString(mBean.get(position).getRealName())) {
                String s = mBean.get(position).getRealName().substring(0, 1);
                holder.tv_head_name.setText(s);
            } else {
                holder.tv_head_name.setText("");
            }
        }else{
            holder.tv_head_name.setText("");
            PicManager.LoadPathHeadNormalImage(mContext,mBean.get(position).getAvatar(),holder.iv_head);
        }

        // The picture is requested for every row; its visibility is set below from whether the
        // resource path is empty.
        PicManager.LoadNormalImage(mContext,NetWorkToolsClient.getRealPathUrl(mBean.get(position).getQuestionResourcePath()), holder.iv_pic);
        holder.tv_time.setText(mBean.get(position).getCreateTime() + "");
        holder.tv_praise.setText(mBean.get(position).getLikeNum() + "");
        holder.tv_msg.setText(mBean.get(position).getReplyNum() + "");
        holder.tv_title.setText(mBean.get(position).getQuestionContent() + "");
        if (mBean.get(position).getRoles() == 3) {
            holder.tv_role.setVisibility(View.VISIBLE);
        } else {
            holder.tv_role.setVisibility(View.GONE);
        }
        // isLike 1 selects the highlighted like icon; any other value shows the normal one.
        if (mBean.get(position).getIsLike() == 1) {
            holder.iv_praise.setImageResource(R.drawable.icon_discuss_dz_selected);
        } else {
            holder.iv_praise.setImageResource(R.drawable.icon_discuss_dz_normal);
        }
        // Only the question's author, matched by user id against the value captured at
        // construction, sees the delete icon.
        if (mBean.get(position).getQuestionUserId().equals(currentUserId)) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }

        if(UIHelper.isNullForString(mBean.get(position).getQuestionResourcePath())){
            holder.iv_pic.setVisibility(View.GONE);
        }else{
            holder.iv_pic.setVisibility(View.VISIBLE);
        }

        // Handlers are reattached on every bind so a recycled row acts on its new position. Both
        // the message area and the whole row open DiscussReplayActivity with the question id and
        // the bean it needs for its header.
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PreViewActivity.class);
                intent.putExtra("url", NetWorkToolsClient.getRealPathUrl(mBean.get(position).getQuestionResourcePath()));
                mContext.startActivity(intent);
            }
        });

        holder.ll_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DiscussReplayActivity.class);
                intent.putExtra("questionId", mBean.get(position).getQuestionId());
                intent.putExtra("bean", mBean.get(position));
                mContext.startActivity(intent);
            }
        });
        holder.ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLikeReuqest(mBean.get(position));
            }
        });
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DiscussReplayActivity.class);
                intent.putExtra("questionId", mBean.get(position).getQuestionId());
                intent.putExtra("bean", mBean.get(position));
                mContext.startActivity(intent);
            }
        });

        // Deletion asks for confirmation first, and only the positive button sends the request.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(mContext).builder().setTitle("提示").setMsg("确定删除")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendDelReuqest(mBean.get(position));
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });

        return convertView;
    }

    /**
     * Sends the opposite of the bean's like state: isLike 0 sends 1, and any other value sends 0.
     * For example, with isLike 0 and likeNum 5, the request sends 1 and the reply sets isLike to 1
     * and likeNum to 6. A later reply carrying 1 finds isLike already 1 and leaves the count at 6.
     */
    public void sendLikeReuqest(DiscussQuestionBean.PageDataDTO pageDataDTO) {
        if (pageDataDTO.getIsLike() == 0) {
            repositoryStatus = 1;
        } else {
            repositoryStatus = 0;
        }
        // Each reply applies the status its own request sent, and only when it changes the like,
        // so taps on other rows or a second tap before the reply count once.
        final int status = repositoryStatus;
        NeuNetworkRequest.getThis().addLikesRelation(pageDataDTO.getQuestionId(), repositoryStatus, "1", new MyHttpResponseHandler() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (pageDataDTO.getIsLike() == status) {
                    return;
                }
                // The bean itself is changed, so the new state survives rebinding and the next tap
                // computes its toggle from it.
                pageDataDTO.setIsLike(status);
                if (status == 0) {
                    pageDataDTO.setLikeNum(pageDataDTO.getLikeNum() - 1);
                } else {
                    pageDataDTO.setLikeNum(pageDataDTO.getLikeNum() + 1);
                }
                // Redraws all rows so the icon and count reflect the updated bean.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Deletes by question id. The adapter does not remove the bean itself; on success it only
     * signals finishDel, leaving what follows to the listener passed to the constructor.
     */
    public void sendDelReuqest(DiscussQuestionBean.PageDataDTO pageDataDTO) {
        NeuNetworkRequest.getThis().delQuestion(pageDataDTO.getQuestionId(), new MyHttpResponseHandler() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                mdisscussListener.finishDel();
            }
        });
    }

    /**
     * Caches the child views of one row so that binding avoids repeated findViewById lookups.
     */
    class ViewHolder {
        View dialogView;
        ImageView iv_head;
        ImageView iv_praise;
        TextView tv_name;
        TextView tv_role;
        ImageView iv_pic;
        TextView tv_time;
        TextView tv_praise;
        TextView tv_msg;
        TextView tv_title;
        ImageView iv_delete;
        RelativeLayout rl_top;
        LinearLayout ll_praise;
        LinearLayout ll_msg;
        GridView gv_answer;
        LinearLayout ll_parent;
        TextView tv_head_name;
    }
}
