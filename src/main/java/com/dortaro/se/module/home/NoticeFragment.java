/*
 * Shows a paged, pull-to-refresh list of the signed-in user's notices, filtered by notice category
 * and read status. One NoticeRequestParam, built in initView, holds the page number, page size,
 * college, category, read flag and user id. The read/unread tabs, the category popup, refresh and
 * load-more all edit that object and then call SendRequest, which posts it and merges the parsed
 * page into mlist for NoticeAdapter. The same request object is also handed to the adapter. Each
 * successful page advances the page number, so the next load-more asks for the following page,
 * while a refresh resets it to 1.
 */
package com.dortaro.se.module.home;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseFragment;
import com.dortaro.se.module.home.adapter.NoticeAdapter;
import com.dortaro.se.module.home.bean.NoticeBean;
import com.dortaro.se.module.home.bean.NoticeRequestParam;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.EmptyLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NoticeFragment extends BaseFragment {


    private RefreshLayout refreshLayout;
    /**
     * Next page to request, counted from 1; SendRequest(true) resets it to 1 and each successful
     * response increments it.
     */
    private int currentPage = 1;
    /**
     * Page size sent with every request, and multiplied by currentPage to decide when all rows
     * have been loaded.
     */
    private int currentSize = 10;
    /**
     * Selected category, one of the three constants below; it is copied into the request's
     * noticeType only when SendRequest runs with isRefresh true.
     */
    private int currenttype = NOTICESYSTYPE;
    private LinearLayout ll_allread;
    private ListView lv_msg;
    /**
     * Rows shown by the adapter; a refresh replaces them and a load-more appends to them, both in
     * place so the adapter keeps the same list instance.
     */
    private List<NoticeBean.PageDataDTO> mlist = new ArrayList<>();
    private NoticeAdapter adapter;
    private RelativeLayout rl_top;
    private EmptyLayout el_notice;
    private LinearLayout ll_empty;
    private TextView tv_mtitle;


    private NoticeBean noticeBean;
    private TextView tv_unread;
    private TextView tv_read;
    private View v_unread_line;
    private View v_read_line;


    /**
     * Shared request state, changed by tab clicks, popup clicks and SendRequest, and also passed
     * to the adapter, so it always carries the latest filter and the next page number.
     */
    private NoticeRequestParam noticeRequestParam;
    private LinearLayout ll_top;
    /**
     * Set when the category popup is first shown; each successful list reply dismisses it if it
     * exists.
     */
    private CustomPopWindow mcustomPopWindow;
    public static final int NOTICESYSTYPE = 1;
    public static final int NOTICECOURSE = 3;
    public static final int NOTICEOTHER = 4;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice;
    }

    /**
     * Does nothing; the list is loaded through SendRequest instead.
     */
    public void LoadData(String params) {
    }


    @Override
    public void initView() {
        super.initView();


        // Starts at page 1, size 10, the system category and read status 1, so the first load
        // shows read system notices.
        noticeRequestParam = new NoticeRequestParam();
        noticeRequestParam.setPageNo(currentPage);
        noticeRequestParam.setPageSize(currentSize);
        NoticeRequestParam.ContentDTO content = new NoticeRequestParam.ContentDTO();
        content.setCollegeId(AppConfig.getCollegeCode());
        content.setNoticeType(currenttype);
        //是否已读 0 未读 1 已读
        content.setReadStatus(1);
        // Assumes AccountHelper already holds a signed-in user.
        content.setUserId(AccountHelper.getUser().getUserId());
        noticeRequestParam.setContent(content);


        rl_top = view.findViewById(R.id.rl_top);
        ll_allread = view.findViewById(R.id.ll_allread);
        lv_msg = view.findViewById(R.id.lv_msg);
        tv_mtitle = view.findViewById(R.id.tv_mtitle);
        tv_unread = view.findViewById(R.id.tv_unread);
        tv_read = view.findViewById(R.id.tv_read);
        v_unread_line = view.findViewById(R.id.v_unread_line);
        v_read_line = view.findViewById(R.id.v_read_line);
        el_notice = view.findViewById(R.id.el_notice);


        ll_top = view.findViewById(R.id.ll_top);
        tv_mtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopListView();
            }
        });

        ll_allread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks all of this user's notices read on the server; the response handler then
                // reloads the list.
                updAllReadStatusRequest(AccountHelper.getUser().getUserId());

            }
        });

        adapter = new NoticeAdapter(getContext(), mlist, noticeRequestParam);
        lv_msg.setAdapter(adapter);


        tv_unread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching tabs changes only the read filter and restarts from page 1; the
                // category stays as it was.
                noticeRequestParam.getContent().setReadStatus(0);
                SendRequest(true);

             // Highlights the unread tab and shows the mark-all-read button.
             dealReadState(false);


            }


        });

        tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Counterpart of the unread tab: read filter, page 1, read tab highlighted and
                // mark-all-read hidden.
                noticeRequestParam.getContent().setReadStatus(1);
                SendRequest(true);
                dealReadState(true);


            }
        });


    }


    @Override
    public void initData() {
        super.initData();
        refreshLayout = view.findViewById(R.id.refreshLayout);

        // The header and footer provide the pull-to-refresh and pull-up load-more indicators.
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                SendRequest(true);


            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more keeps currentPage, which already points past the last page received.
                SendRequest(false);

            }
        });

        // First load of page 1, using the filter set in initView.
        SendRequest(true);
    }


    /**
     * Posts noticeRequestParam and applies the reply. With isRefresh true it first rewinds to page
     * 1, copies currenttype into the request and clears the no-more-data state. With false it
     * requests the page number left by the last success. If the reply has no page list, it shows a
     * retry toast and stops the indicators, with the list and page number unchanged. Otherwise
     * rows are replaced or appended, the indicators stop and the page number advances.
     */
    public void SendRequest(boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;
            noticeRequestParam.setPageNo(currentPage);
            noticeRequestParam.getContent().setNoticeType(currenttype);
            refreshLayout.setNoMoreData(false); //恢复没有更多数据的原始状态
        }
        showProgressDialog();

        NeuNetworkRequest. getThis().getNotices(noticeRequestParam, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                noticeBean = CacheManager.parserObjectByJson(response, NoticeBean.class);

                // Any open category popup closes once a reply arrives.
                if (mcustomPopWindow!=null){
                    mcustomPopWindow.dissmiss();
                }
                // Returning here skips the page increment, so the next request asks for the same
                // page again.
                if (noticeBean.getPageData() == null) {
                    UIHelper.showToast(   "请重试");
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    closeProgressDialog();


                    return;
                } else {
                    if (!isRefresh) {
                        //加一些容错性
                        if ((noticeBean.getPageData().size() > 0)) {

                            mlist.addAll(noticeBean.getPageData());
                        }
                    } else {

                        // A refresh replaces the rows so that rows from earlier pages do not stay
                        // behind.
                        mlist.clear();
                            if ((noticeBean.getPageData().size() > 0)) {

                                mlist.addAll(noticeBean.getPageData());
                            }

                    }


                }


                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                //更新数据之后调用这个方法结束刷新
                closeProgressDialog();


                // Uses the page just received, before the increment below. Example: total 23, size
                // 10; after page 3 loads, 3*10=30 >= 23, so the no-more-data state is set and
                // currentPage then becomes 4.
                if (currentPage * currentSize >= noticeBean.getTotal()) {
                    refreshLayout.finishRefreshWithNoMoreData();
                }

                // 4：显示内容，1：显示空数据提示
                if (mlist.size() > 0) {

                    el_notice.setErrorType(EmptyLayout.HIDE_LAYOUT);
                } else {

                    el_notice.setErrorType(1);
                    el_notice.setErrorMessage("暂无消息");                }

                // Sets up the request for the next load-more.
                currentPage++;
                noticeRequestParam.setPageNo(currentPage);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // On a transport error only the indicators and the dialog are cleared; the list
                // and page number stay as they were.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                closeProgressDialog();
            }

        });

    }


    /**
     * Builds the category popup below ll_top each time the title is tapped. Picking a category
     * sets currenttype and the read filter, then refreshes from page 1. The system category hides
     * rl_top and uses read status 1. The course and other categories show rl_top, switch to unread
     * and highlight the unread tab.
     */
    private void showPopListView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_notice, null);

        //处理popWindow 显示内容
        TextView tv_notice_system = contentView.findViewById(R.id.tv_notice_system);
        TextView tv_notice_course = contentView.findViewById(R.id.tv_notice_course);
        TextView tv_notice_other = contentView.findViewById(R.id.tv_notice_other);




        // Scales the inflated popup's views with AutoLayout's screen adaptation.
        AutoUtils.auto(contentView);

        //创建并显示popWindow
        mcustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                .create()
                .showAsDropDown(ll_top);


        tv_notice_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_top.setVisibility(View.GONE);
                currenttype = NOTICESYSTYPE;
                tv_mtitle.setText("系统消息");
                noticeRequestParam.getContent().setReadStatus(1);
                SendRequest(true);



            }
        });
        tv_notice_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeRequestParam.getContent().setReadStatus(0);
                rl_top.setVisibility(View.VISIBLE);
                currenttype = NOTICECOURSE;

                // SendRequest(true) also resets the page, so this assignment has no further
                // effect.
                currentPage = 1;
                tv_mtitle.setText("课程公告");

                   dealReadState(false);

                SendRequest(true);



            }
        });
        tv_notice_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                noticeRequestParam.getContent().setReadStatus(0);
                currenttype = NOTICEOTHER;
                currentPage = 1;
                    rl_top.setVisibility(View.VISIBLE);
                tv_mtitle.setText("其他消息");

                dealReadState(false);
                SendRequest(true);

            }


        });



    }

    /**
     * 处理 标记信息是否可见的状态
     *
     */
    public void dealReadState(Boolean isRead) {
        // true makes the read tab active and hides mark-all-read; false makes the unread tab
        // active and shows the button.
        if (isRead) {
            ll_allread.setVisibility(View.GONE);
            tv_read.setTextColor(Color.parseColor("#3872f5"));
            tv_unread.setTextColor(Color.parseColor("#908f8f"));
            v_unread_line.setVisibility(View.GONE);
            v_read_line.setVisibility(View.VISIBLE);


        } else {
            ll_allread.setVisibility(View.VISIBLE);

            tv_read.setTextColor(Color.parseColor("#908f8f"));
            tv_unread.setTextColor(Color.parseColor("#3872f5"));
            v_unread_line.setVisibility(View.VISIBLE);
            v_read_line.setVisibility(View.GONE);


        }


    }
    /**
     * 一键已读所有消息
     *
     */

    public void updAllReadStatusRequest(String userId) {
        // A failure reply or transport error goes only to the base handler and leaves the list as
        // it is.
        NeuNetworkRequest. getThis().updAllReadStatus(userId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                //更新消息状态之后再次请求数据
                SendRequest(true);


            }

            @Override
            public void faill(String errorMsg) {
                super.faill(errorMsg);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

        });

    }


}
